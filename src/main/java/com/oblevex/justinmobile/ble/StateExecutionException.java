/*
 * Checked exception tying a failure and message to the state, event and context where it happened;
 * the event may be null.
 */
package com.oblevex.justinmobile.ble;

public class StateExecutionException extends Exception {
    private State state;
    private SessionEventMarker event;
    private StatefulContext context;

    public StateExecutionException(State state, SessionEventMarker event, Exception e, String message, StatefulContext machineContext) {
        super(message, e);

        this.state = state;
        this.event = event;
        this.context = machineContext;
    }


    public State getState() {
        return state;
    }

    public SessionEventMarker getEvent() {
        return event;
    }

    /**
     * The caller picks C; a wrong choice fails with ClassCastException where the result is used,
     * not here.
     */
    @SuppressWarnings("unchecked")
    public <C extends StatefulContext> C getContext() {
        return (C) context;
    }
}
