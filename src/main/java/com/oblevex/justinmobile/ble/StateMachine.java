package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * A state machine built by {@link StateMachineBuilder}: on an event it runs the handler registered
 * for the event while the context is still in the state it leaves, then leaves that state by the
 * matching transition and runs the handlers of the state left and the state entered, one
 * transition at a time on its executor.
 */
public class StateMachine<C extends StatefulContext> {

    private final Logger log = LoggerFactory.getLogger(StateMachine.class);
    private final State startState;
    private final Map<Transition, Transition> transitions = new HashMap<>();
    private final Map<State, ContextHandler<C>> enterHandlers = new HashMap<>();
    private final Map<State, ContextHandler<C>> leaveHandlers = new HashMap<>();
    private final Map<SessionEventMarker, ContextHandler<C>> eventHandlers = new HashMap<>();
    private final ErrorListener<StatefulContext> errorListener = new ErrorLogger();
    private Executor executor = new SerialExecutor2();

    StateMachine(State startState) {
        this.startState = startState;
    }

    State getStartState() {
        return startState;
    }

    /** Takes in every transition built on this thread since the last machine was built. */
    void init(boolean multithreaded) {
        List<Transition> pending = Transition.drainPending();
        if (pending != null) {
            for (Transition transition : pending) {
                transitions.put(transition, transition);
            }
        }
        if (multithreaded) {
            executor = new SerialExecutor();
        }
    }

    @SuppressWarnings("unchecked")
    public <C1 extends StatefulContext> StateMachine<C1> executor(Executor executor) {
        this.executor = executor;
        return (StateMachine<C1>) (StateMachine<?>) this;
    }

    /** Handlers replace those registered before for the same state or event. */
    public StateMachine<C> whenEnter(State state, ContextHandler<C> handler) {
        enterHandlers.put(state, handler);
        return this;
    }

    public StateMachine<C> whenLeave(State state, ContextHandler<C> handler) {
        leaveHandlers.put(state, handler);
        return this;
    }

    public StateMachine<C> whenEvent(SessionEventMarker event, ContextHandler<C> handler) {
        eventHandlers.put(event, handler);
        return this;
    }

    /**
     * Attaches the context, which keeps its current state; with {@code enterState} the handler of
     * that state runs.
     */
    public void start(boolean enterState, final C context) {
        context.setMachine(this);
        if (context.getState() == null) {
            context.setState(startState);
        }
        if (enterState) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    runHandler(enterHandlers.get(context.getState()), context.getState(), null, context);
                }
            });
        }
    }

    /** Fires the event; false when the context's state has no transition for it. */
    @SuppressWarnings("unchecked")
    boolean handleEvent(final SessionEventMarker event, final StatefulContext context) {
        final Transition transition = find(event, context.getState());
        if (transition == null) {
            log.debug("No transition on " + event + " from " + context.getState());
            return false;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // the state may have changed since the event was fired
                if (context.getState() != transition.getStateFrom()) {
                    return;
                }
                C typed = (C) context;
                context.setCurrentEvent(event);
                runHandler(eventHandlers.get(event), transition.getStateFrom(), event, typed);
                runHandler(leaveHandlers.get(transition.getStateFrom()), transition.getStateFrom(), event, typed);
                context.setState(transition.getStateTo());
                runHandler(enterHandlers.get(transition.getStateTo()), transition.getStateTo(), event, typed);
            }
        });
        return true;
    }

    void dispatchEvent(SessionEventMarker event, StatefulContext context) throws TransitionException {
        if (!handleEvent(event, context)) {
            throw new TransitionException("No transition on " + event + " from " + context.getState());
        }
    }

    private Transition find(SessionEventMarker event, State from) {
        for (Transition transition : transitions.keySet()) {
            if (transition.getEvent().equals(event) && transition.getStateFrom().equals(from)) {
                return transition;
            }
        }
        return null;
    }

    private void runHandler(ContextHandler<C> handler, State state, SessionEventMarker event, C context) {
        if (handler == null) {
            return;
        }
        try {
            handler.run(context);
        } catch (Exception e) {
            errorListener.onError(new StateExecutionException(state, event, e, e.getMessage(), context), context);
        }
    }
}
