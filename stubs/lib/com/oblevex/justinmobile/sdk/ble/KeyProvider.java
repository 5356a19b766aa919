package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.model.Key;

/** Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the key for a lock once it is found. */
public interface KeyProvider {
    Key getKey();
}
