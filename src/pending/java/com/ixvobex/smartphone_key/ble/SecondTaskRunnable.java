/*
 * Wraps a BleLockConnection so its runSecondTask step can be passed wherever a Runnable is
 * expected; instances come only from create.
 */
package com.ixvobex.smartphone_key.ble;

final class SecondTaskRunnable implements Runnable {
    private final BleLockConnection connection;

    private SecondTaskRunnable (BleLockConnection connection) {
        this.connection = connection;
    }

    public static Runnable create (BleLockConnection connection) {
        return new SecondTaskRunnable(connection);
    }

    @Override
    public void run () {
        connection.runSecondTask();
    }
}
