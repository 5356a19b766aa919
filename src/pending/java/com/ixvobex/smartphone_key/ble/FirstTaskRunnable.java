/*
 * Wraps a BleLockConnection so its runFirstTask step can be passed wherever a Runnable is
 * expected; instances come only from create.
 */
package com.ixvobex.smartphone_key.ble;

final class FirstTaskRunnable implements Runnable {
    private final BleLockConnection connection;

    private FirstTaskRunnable (BleLockConnection connection) {
        this.connection = connection;
    }

    public static Runnable create (BleLockConnection connection) {
        return new FirstTaskRunnable(connection);
    }

    @Override
    public void run () {
        connection.runFirstTask();
    }
}
