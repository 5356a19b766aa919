package com.oblevex.justinmobile.ble;

import android.util.Pair;

import com.oblevex.justinmobile.sdk.model.BleResult;

/**
 * Gives the stack the key a lock selects by name (rw keys), with whether it is released.
 */
public interface StackListener {
    Pair<BleResult, Boolean> getPair(String key);
}
