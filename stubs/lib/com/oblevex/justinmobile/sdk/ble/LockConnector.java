package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.model.Key;

/** Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: opens the nearest lock with a key. */
public interface LockConnector {
    void connect(Key key, ScanResultCallback listener);
}
