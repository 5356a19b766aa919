// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
// The entry point: hands on to app.ble.scan, which holds the wallet (MobileKeysImpl) and the reader
// connection controller (ReaderConnectionManager).
package com.assaabloy.mobilekeys.api;

import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;

import app.ble.scan.MobileKeysImpl;
import app.ble.scan.NetworkReaderControllerImpl;
import app.ble.scan.ReaderConnectionManager;
import app.ble.scan.ReceiverRegistry;

public final class MobileKeysApi {
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, ApiConfiguration apiConfiguration, ScanConfiguration scanConfiguration) {
        Context app = context.getApplicationContext();
        mobileKeys = new MobileKeysImpl(app, apiConfiguration.getCredentialServiceUrl());
        readerConnectionController = new ReaderConnectionManager(app, scanConfiguration,
                apiConfiguration.getNfcParameters(),
                new NetworkReaderControllerImpl(apiConfiguration.getNetworkParameters(), ReceiverRegistry.getInstance(app)));
    }

    public boolean isInitialized() {
        return mobileKeys != null;
    }

    public MobileKeys getMobileKeys() {
        if (mobileKeys == null) throw new IllegalStateException("MobileKeysApi is not initialized");
        return mobileKeys;
    }

    public ReaderConnectionController getReaderConnectionController() {
        if (readerConnectionController == null) throw new IllegalStateException("MobileKeysApi is not initialized");
        return readerConnectionController;
    }
}
