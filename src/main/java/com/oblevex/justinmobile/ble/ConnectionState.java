package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class holding the connected and running state.
 */
public class ConnectionState {
    /**
     * Logger instance for {@link com.oblevex.justinmobile.ble.ConnectionState}
     */
    private Logger log = LoggerFactory.getLogger(ConnectionState.class);
    /**
     * Holds whether lock is connected or not.
     */
    private AtomicBoolean connected = new AtomicBoolean();
    /**
     * Holds whether lock is running or not.
     */
    private AtomicBoolean running = new AtomicBoolean();

    /**
     * Returns current connection state of the lock.
     *
     * @return true if lock is connected otherwise returns false.
     */
    public boolean isConnected() {
        // Atomic flags let the state be read and set from different threads without locking. Both
        // flags start false.
        return connected.get();
    }

    /**
     * Sets connection state of the lock.
     *
     * @param connected True - if lock is connected false - otherwise.
     */
    public void setConnected(boolean connected) {
        log.debug("SetConnected: " + connected);
        // Each setter logs and sets one flag, so the two flags are never updated together as one
        // step.
        this.connected.set(connected);
    }

    /**
     * Returns whether the service is running or not
     *
     * @return true if running, otherwise false.
     */
    public boolean isRunning() {
        return running.get();
    }

    /**
     * Sets if service is running or not
     *
     * @param isRunning true - service is running false - other wise
     */
    public void setRunning(boolean isRunning) {
        log.debug("SetRunning: " + isRunning);
        this.running.set(isRunning);
    }

}
