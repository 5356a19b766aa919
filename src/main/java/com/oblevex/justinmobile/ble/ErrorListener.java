/*
 * Callback receiving a state execution failure with its context.
 */
package com.oblevex.justinmobile.ble;

public interface ErrorListener<C extends StatefulContext> extends Marker {

    void onError(StateExecutionException exp, C context);
}
