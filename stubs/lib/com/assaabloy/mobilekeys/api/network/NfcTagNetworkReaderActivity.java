// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
// Opened by an NFC tag that holds a network reader's address: opens that reader, while enabled.
package com.assaabloy.mobilekeys.api.network;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.assaabloy.mobilekeys.api.MobileKeysApi;

public class NfcTagNetworkReaderActivity extends Activity {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        NfcTagNetworkReaderActivity.enabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (enabled && uri != null && MobileKeysApi.getInstance().isInitialized()) {
            MobileKeysApi.getInstance().getReaderConnectionController().openNetworkReader(uri.toString());
        }
        finish();
    }
}
