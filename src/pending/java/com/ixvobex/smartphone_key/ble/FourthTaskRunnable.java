/*
 * Wraps a BleLockConnection so its runFourthTask step can be passed wherever a Runnable is
 * expected; instances come only from create.
 */
package com.ixvobex.smartphone_key.ble;

final class FourthTaskRunnable implements Runnable {
    private final BleLockConnection connection;

    private FourthTaskRunnable (BleLockConnection connection) {
        this.connection = connection;
    }

    public static Runnable create (BleLockConnection connection) {
        return new FourthTaskRunnable(connection);
    }

    @Override
    public void run () {
        connection.runFourthTask();
    }
}
