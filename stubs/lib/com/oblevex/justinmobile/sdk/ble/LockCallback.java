package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.exception.BleException;

/** Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the failure of an opening. */
public interface LockCallback {
    void onFailure(BleException exception);
}
