/*
 * Looks up a key result by AID name; HceStackCoordinator treats null as failure.
 */
package com.oblevex.justinmobile.ble;

import com.oblevex.justinmobile.sdk.model.BleResult;

public interface KeyRetriever {

    public BleResult retrieveKey(String selectedAid);

}
