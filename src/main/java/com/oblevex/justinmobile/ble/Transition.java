/*
 * Describes one event-driven move between states, built through StateMachineBuilder. Each new
 * instance adds itself to a per-thread pending list that drainPending hands over and clears, and
 * chain() sets nested transitions' source to this one's target. Equality uses only the event and
 * the source state.
 */
package com.oblevex.justinmobile.ble;

import java.util.ArrayList;
import java.util.List;

public final class Transition {
    /**
     * Per thread, so transitions built on two threads land in separate lists.
     */
    private static ThreadLocal<List<Transition>> pendingTransitions = new ThreadLocal<>();

    private SessionEventMarker event;
    private State stateFrom;
    private State stateTo;
    private boolean internal;

    protected Transition(SessionEventMarker event, State stateTo, boolean internal) {
        this.event = event;
        this.stateTo = stateTo;
        this.internal = internal;
        register(this);
    }

    private static void register(Transition transition) {
        List<Transition> pending = Transition.pendingTransitions.get();
        if(pending == null) {
            pending = new ArrayList<>();
            Transition.pendingTransitions.set(pending);
        }

        pending.add(transition);
    }

    /**
     * Returns null when nothing was created on this thread since the last drain.
     */
    protected static List<Transition> drainPending() {
        List<Transition> pending = Transition.pendingTransitions.get();
        Transition.pendingTransitions.remove();
        return pending;
    }

    protected SessionEventMarker getEvent() {
        return event;
    }

    protected State getStateFrom() {
        return stateFrom;
    }

    protected void setStateFrom(State stateFrom) {
        this.stateFrom = stateFrom;
    }

    protected State getStateTo() {
        return stateTo;
    }

    protected boolean isInternal() {
        return internal;
    }

    /**
     * Returns this so chains nest: on(a).transitionTo(X).chain(on(b).transitionTo(Y)) gives the b
     * transition the source X.
     */
    public Transition chain(Transition ...transitions) {
        for (Transition chained : transitions) {
            chained.setStateFrom(this.stateTo);
        }

        return this;
    }

    @Override
    public String toString() {
        return "Transition{" +
                "event=" + event +
                ", stateFrom=" + stateFrom +
                ", stateTo=" + stateTo +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;

        if(o == null
                || getClass() != o.getClass())
            return false;

        Transition other = (Transition) o;
        // Target and internal flag are ignored, so two transitions for the same event from the
        // same state are equal; stateFrom must be set first or this throws NullPointerException.
        if(!event.equals(other.event))
            return false;

        if(!stateFrom.equals(other.stateFrom))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return event.hashCode() * 31 + stateFrom.hashCode();
    }
}
