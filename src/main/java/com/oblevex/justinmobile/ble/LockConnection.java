package com.oblevex.justinmobile.ble;

import com.oblevex.justinmobile.sdk.model.Key;

/**
 * Connection to one detected lock, run with a key until the lock answers or fails.
 */
public interface LockConnection {

    void start(Key key, int numberOfRetries, BleCallback listener);

    void setPeripheral(DetectedDevice peripheral);

    void cancel();
}
