package com.ixvobex.smartphone_key.ble;

/**
 * Timer task that reports a lock that did not answer the key when it fires.
 */
final class KeyResultTimeoutTask implements Runnable {
    private final BleLockConnection owner;

    private KeyResultTimeoutTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new KeyResultTimeoutTask(owner);
    }

    @Override
    public void run() {
        owner.onKeyResultError();
    }
}
