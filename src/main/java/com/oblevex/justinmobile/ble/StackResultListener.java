package com.oblevex.justinmobile.ble;

import com.oblevex.justinmobile.sdk.model.BleResult;

/**
 * Gives the stack the key of the connection, whose entries the lock reads and writes.
 */
public interface StackResultListener {
    BleResult getConnection();
}
