/*
 * Forwards each scan result from the scanner to BleLockConnection.handleScanResult, which decides
 * whether the device matches the key.
 */
package com.ixvobex.smartphone_key.ble;

final class ScanListenerAdapter implements ScanListener {

    private final BleLockConnection owner;

    private ScanListenerAdapter(BleLockConnection owner) {
        this.owner = owner;
    }

    public static ScanListener create(BleLockConnection owner) {
        return new ScanListenerAdapter(owner);
    }

    @Override
    public void onDeviceFound(ScanResultItem item) {
        owner.handleScanResult(item);
    }
}
