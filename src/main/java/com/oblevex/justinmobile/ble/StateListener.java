/*
 * Callback given a state and the context that is in it.
 */
package com.oblevex.justinmobile.ble;

public interface StateListener<C extends StatefulContext> extends Marker {

    void onState(State state, C context);
}
