/*
 * Assembles a StateMachine: create() fixes the initial state, on() starts a transition for an
 * event, and build() gives each top-level transition the start state as its source before
 * initializing the machine.
 */
package com.oblevex.justinmobile.ble;

public class StateMachineBuilder<C extends StatefulContext> {
    private StateMachine<C> machine;

    private StateMachineBuilder(State initial) {
        machine = new StateMachine<>(initial);
    }

    public static <C extends StatefulContext> StateMachineBuilder<C> create(State initial) {
        return new StateMachineBuilder<>(initial);
    }

    public static EventBuilder on(SessionEventMarker event) {
        return new EventBuilder(event);
    }

    public <C1 extends StatefulContext> StateMachine<C1> build(Transition... transitions) {
        return build(false, transitions);
    }

    public <C1 extends StatefulContext> StateMachine<C1> build(boolean multithreaded, Transition... transitions) {
        // Nested transitions are not touched here because chain() has already set their source to
        // the parent's target.
        for (Transition transition : transitions) {
            transition.setStateFrom(machine.getStartState());
        }

        machine.init(multithreaded);

        // Unchecked cast; the caller's chosen context type is not verified.
        return (StateMachine<C1>)machine;
    }

    public static class EventBuilder {
        private SessionEventMarker event;

        private EventBuilder(SessionEventMarker event) {
            this.event = event;
        }

        public Transition transitionTo(State state) {
            return new Transition(event, state, false);
        }

        public Transition internalTransition(State state) { return new Transition(event, state, true); }
    }
}
