/*
 * Per-run context a state machine moves through, holding the current state, the last event, and a
 * finished flag with a latch released by finish(). handle and dispatch forward to the attached
 * machine, which setMachine must set first. Identity rests on displayId, a process-wide counter
 * plus the class's simple name, so a deserialized copy equals its original.
 */
package com.oblevex.justinmobile.ble;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatefulContext implements Serializable {
    private static final String TAG = StatefulContext.class.getSimpleName();

    private static volatile long nextId = 1;

    private transient StateMachine machine;

    private State state;
    private final AtomicBoolean finished = new AtomicBoolean(false );
    private transient CountDownLatch doneLatch = new CountDownLatch(1);
    private final String displayId;
    private SessionEventMarker currentEvent;

    public StatefulContext() {
        // E.g. the first instance, of a subclass Foo, gets "1:Foo".
        displayId = generateId() + ":" + this.getClass().getSimpleName();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    @Override
    public int hashCode() {
        return displayId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        StatefulContext other = (StatefulContext) obj;

        return this.displayId.equals(other.displayId);
    }

    public boolean handle(SessionEventMarker event) {
        return machine.handleEvent(event, this);
    }

    public void dispatch(SessionEventMarker event) throws TransitionException {
        machine.dispatchEvent(event, this);
    }

    protected void setMachine(StateMachine machine) {
        this.machine = machine;
    }

    protected long generateId() {
        // The class lock makes the read-and-increment atomic; volatile alone would let two threads
        // get the same id.
        synchronized (StatefulContext.class) {
            return nextId ++;
        }
    }

    /**
     * The latch is transient, so a fresh one is made and released again if the restored context
     * was already finished; machine stays null until setMachine is called.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        doneLatch = new CountDownLatch(1);
        if (finished.get()) {
            doneLatch.countDown();
        }
    }


    public boolean isFinished() {
        return finished.get();
    }

    protected void finish() {
        finished.set(true);
        doneLatch.countDown();
    }

    void setCurrentEvent(SessionEventMarker event) {
        this.currentEvent = event;
    }

    @Override
    public String toString() {
        return displayId;
    }
}
