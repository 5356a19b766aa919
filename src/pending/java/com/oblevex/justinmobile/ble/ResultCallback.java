/*
 * Receives the outcome for a key name: either an error carrying a numeric code, or an opening
 * result.
 */
package com.oblevex.justinmobile.ble;

import com.oblevex.justinmobile.sdk.exception.BleException;
import com.oblevex.justinmobile.sdk.model.OpeningResult;

public interface ResultCallback {

    public void onResult(BleException result, String key);

    public void onResult(OpeningResult result, String key);

}
