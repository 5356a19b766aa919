package com.oblevex.justinmobile.sdk.ble;

import android.content.Context;

import com.oblevex.justinmobile.ble.BleLockManager;
import com.oblevex.justinmobile.sdk.c.b_2;
import com.oblevex.justinmobile.sdk.exception.BleException;
import com.oblevex.justinmobile.sdk.exceptions.JustinException;
import com.oblevex.justinmobile.sdk.model.MobileKey;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the
 * BLE facade, which hands on to the tree's {@link BleLockManager} (names as the app's callers use
 * them).
 */
public class g extends BleLockManager implements JustinBleFacade {

    public g(Context context) {
        super(context);
    }

    @Override
    public void a(MobileKey key, final c_2 callback) {
        connect(key, new ScanResultCallback() {
            @Override
            public void onLockFound() {
                callback.a();
            }

            @Override
            public void onSuccess(byte[] data) {
                callback.a(new b_2(data));
            }

            @Override
            public void onFailure(BleException exception) {
                callback.a(new JustinException(exception.getErrorCode()));
            }
        });
    }
}
