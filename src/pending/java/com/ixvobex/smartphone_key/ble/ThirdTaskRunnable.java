/*
 * Wraps a BleLockConnection so its runThirdTask step can be passed wherever a Runnable is
 * expected; instances come only from create.
 */
package com.ixvobex.smartphone_key.ble;

final class ThirdTaskRunnable implements Runnable {
    private final BleLockConnection connection;

    private ThirdTaskRunnable (BleLockConnection connection) {
        this.connection = connection;
    }

    public static Runnable create (BleLockConnection connection) {
        return new ThirdTaskRunnable(connection);
    }

    @Override
    public void run () {
        connection.runThirdTask();
    }
}
