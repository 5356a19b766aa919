package com.oblevex.justinmobile.sdk.ble;

/** Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: a {@link ResultCallback} told when the lock is found. */
public interface ScanResultCallback extends ResultCallback {
    void onLockFound();
}
