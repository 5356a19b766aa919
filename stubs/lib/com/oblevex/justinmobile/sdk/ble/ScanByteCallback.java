package com.oblevex.justinmobile.sdk.ble;

/** Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: a {@link ByteResultCallback} told when the lock is found. */
public interface ScanByteCallback extends ByteResultCallback {
    void onLockFound();
}
