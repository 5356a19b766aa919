/*
 * Connects BaseScanner to the older BluetoothAdapter LE scan calls, used below Android 5.0. The
 * callback hands each result straight to onScanResult2, which does all the filtering and collects
 * the devices.
 */
package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

import com.oblevex.justinmobile.sdk.exception.BleException;

/**
 * <p>Pre-lollipop scanner.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
final class PreLollipopScanner extends BaseScanner {

    private Logger log2 = LoggerFactory.getLogger(PreLollipopScanner.class);

    /**
     * Callback for BluetoothAdapter.startLeScan.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The arguments are reordered into the (rssi, device, bytes) order that onScanResult2
            // expects.
            onScanResult2(rssi, device, scanRecord);
        }
    };

    /**
     * Constructor.
     *
     * @param context application context.
     * @throws BleException if Bluetooth adapter not available or Bluetooth service/location not enabled.
     */
    PreLollipopScanner(Context context) throws BleException {
        super(context);
    }

    @Override
    public void startPlatformScan() {
        log2.debug("Starting pre Lollipop scanning...");
        this.adapter.startLeScan(this.scanCallback);
    }

    @Override
    public void stopPlatformScan() {
        // stopLeScan needs the same callback instance that startLeScan was given, which is why it
        // is held in a field.
        this.adapter.stopLeScan(this.scanCallback);
    }

}
