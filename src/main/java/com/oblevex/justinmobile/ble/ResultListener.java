package com.oblevex.justinmobile.ble;

import com.oblevex.justinmobile.sdk.model.BleResult;

/**
 * Event listener which will be notified about a result.
 */
public interface ResultListener {
    /**
     * Called with the result.
     *
     * @param result the result
     */
    void onResult(BleResult result);
}
