/*
 * Callback run with a context; may fail by throwing TransitionException.
 */
package com.oblevex.justinmobile.ble;

public interface ContextHandler<C extends StatefulContext> extends Marker {

    void run(C context) throws TransitionException;
}
