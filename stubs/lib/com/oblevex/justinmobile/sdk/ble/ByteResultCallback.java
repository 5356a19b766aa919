package com.oblevex.justinmobile.sdk.ble;

/** Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the lock's status byte. */
public interface ByteResultCallback extends LockCallback {
    void onSuccess(byte status);
}
