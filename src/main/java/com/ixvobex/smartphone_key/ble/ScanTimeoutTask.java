package com.ixvobex.smartphone_key.ble;

/**
 * Timer task that stops a scan that found no matching lock when it fires.
 */
final class ScanTimeoutTask implements Runnable {
    private final BleLockConnection owner;

    private ScanTimeoutTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new ScanTimeoutTask(owner);
    }

    @Override
    public void run() {
        owner.onScanTimeout();
    }
}
