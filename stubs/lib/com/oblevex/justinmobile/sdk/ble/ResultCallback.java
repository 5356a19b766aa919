package com.oblevex.justinmobile.sdk.ble;

/** Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the lock's whole answer (status byte and audit data). */
public interface ResultCallback extends LockCallback {
    void onSuccess(byte[] data);
}
