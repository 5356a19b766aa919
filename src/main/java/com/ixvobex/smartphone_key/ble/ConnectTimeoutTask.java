package com.ixvobex.smartphone_key.ble;

/**
 * Timer task that reports a connection that did not come up when it fires.
 */
final class ConnectTimeoutTask implements Runnable {
    private final BleLockConnection owner;

    private ConnectTimeoutTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new ConnectTimeoutTask(owner);
    }

    @Override
    public void run() {
        owner.onConnectTimeout();
    }
}
