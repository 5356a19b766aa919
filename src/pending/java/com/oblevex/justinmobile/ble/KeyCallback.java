/*
 * Result callback that is also notified when the selected key's id changes.
 */
package com.oblevex.justinmobile.ble;

import com.oblevex.justinmobile.sdk.model.BleResult;

public interface KeyCallback extends ResultCallback {

    public void onKeyChanged(BleResult key, String previousKeyAid);

}
