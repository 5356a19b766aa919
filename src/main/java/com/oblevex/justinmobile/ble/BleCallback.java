package com.oblevex.justinmobile.ble;

import com.oblevex.justinmobile.sdk.exception.BleException;

/**
 * Outcome of one lock connection: the lock's response, or a failure and whether to try again.
 * Protocol controllers report through onResponse/onError, the same two calls.
 */
public interface BleCallback {

    void onSuccess(ByteResponse response);

    void onFailure(BleException exception, boolean retry);

    default void onResponse(ByteResponse response) {
        onSuccess(response);
    }

    default void onError(BleException exception, boolean retry) {
        onFailure(exception, retry);
    }
}
