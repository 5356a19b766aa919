package com.oblevex.justinmobile.sdk.ble;

import com.oblevex.justinmobile.sdk.model.MobileKey;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the
 * entry point that opens a lock with a mobile key (names as the app's callers use them).
 */
public interface JustinBleFacade {
    void a(MobileKey key, c_2 callback);
}
