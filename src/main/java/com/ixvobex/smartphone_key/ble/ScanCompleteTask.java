/*
 * Runnable that ends a collecting scan on its BleLockConnection and connects to the strongest
 * collected lock, if there is one.
 */
package com.ixvobex.smartphone_key.ble;

final class ScanCompleteTask implements Runnable {

    private final BleLockConnection owner;

    private ScanCompleteTask(BleLockConnection owner) {
        this.owner = owner;
    }

    public static Runnable create(BleLockConnection owner) {
        return new ScanCompleteTask(owner);
    }

    @Override
    public void run() {
        owner.onScanComplete();
    }
}
