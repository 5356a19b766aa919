package com.oblevex.justinmobile.ble;

import java.util.EnumSet;
import java.util.Set;

/**
 * Process-wide flags of the operations under way; one of each kind may run at a time.
 */
public final class RunningOperations {

    public enum Operation {
        BLE
    }

    private static final Set<Operation> running = EnumSet.noneOf(Operation.class);

    private RunningOperations() {
    }

    public static synchronized boolean isRunning(Operation operation) {
        return running.contains(operation);
    }

    public static synchronized void setRunning(Operation operation, boolean isRunning) {
        if (isRunning) {
            running.add(operation);
        } else {
            running.remove(operation);
        }
    }
}
