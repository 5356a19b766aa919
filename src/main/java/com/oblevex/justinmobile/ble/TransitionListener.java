/*
 * Callback receiving an event, its source and target states, and context.
 */
package com.oblevex.justinmobile.ble;

public interface TransitionListener<C extends StatefulContext> extends Marker {
    void onTransition(SessionEventMarker event, State from, State to, C context);
}
