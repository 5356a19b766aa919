/*
 * Picks the scanner for the running Android version: LegacyScanner below API level 21, and
 * LollipopScanner from 21 on.
 */
package com.ixvobex.smartphone_key.ble;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

class ScannerFactory {
    static BaseScanner create(BluetoothAdapter adapter, ScanListener callback) {
        if(Build.VERSION.SDK_INT < 21) {
            return new LegacyScanner(adapter, callback);
        }
        return new LollipopScanner(adapter, callback);
    }
}
