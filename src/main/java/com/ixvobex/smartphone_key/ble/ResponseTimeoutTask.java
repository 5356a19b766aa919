package com.ixvobex.smartphone_key.ble;

/**
 * Timer task that reports a lock that did not answer the handshake when it fires.
 */
final class ResponseTimeoutTask implements Runnable {
    private final BleLockConnection owner;

    private ResponseTimeoutTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new ResponseTimeoutTask(owner);
    }

    @Override
    public void run() {
        owner.onDeviceResponseError();
    }
}
