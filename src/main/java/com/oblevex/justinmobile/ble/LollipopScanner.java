/*
 * Connects BaseScanner to the Android 5.0 scanning API, which it uses to start and stop scans.
 * Each scan result, whether it arrives alone or in a batch, is reduced to its signal value, device
 * and raw advertising bytes. These go to onScanResult2, where all filtering, path-loss checks and
 * device collection happen. A scan is started with no platform filters, so every advertiser nearby
 * reaches the callback.
 */
package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import com.oblevex.justinmobile.sdk.exception.BleException;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>BLE scanner using the Bluetooth LE scanning API introduced in Android 5.0.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class LollipopScanner extends BaseScanner {

    private Logger log3 = LoggerFactory.getLogger(LollipopScanner.class);

    /**
     * Kept in a field because stopScan must receive the same callback instance that startScan was
     * given, or the running scan is not stopped.
     */
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);

            handleResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batched results take the same path as single ones, one onScanResult2 call each.
            for (ScanResult result : results) {
                handleResult(result);
            }


        }

        private void handleResult(ScanResult result) {
            int rssi = result.getRssi();
            BluetoothDevice device = result.getDevice();
            ScanRecord scanRecord = result.getScanRecord();

            // results without advertising data are ignored
            if (scanRecord == null || (scanRecord.getBytes() == null)) {
                return;
            }

            // onScanResult2 still drops results that arrive after the scan has stopped, or whose
            // signal value is zero or above.
            onScanResult2(rssi, device, scanRecord.getBytes());

        }

        @Override
        public void onScanFailed(int errorCode) {
            // The failure is not passed on to the listener; the detection cycles in BaseScanner
            // still end the scan once the cycle limit is reached.
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Constructor.
     *
     * @param context application context.
     * @throws BleException if Bluetooth adapter not available or Bluetooth service/location not enabled.
     */
    LollipopScanner(Context context) throws BleException {
        super(context);
    }

    @Override
    public void startPlatformScan() {
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();

        // Low-latency mode makes results arrive quickly, which suits the short 500 ms detection
        // cycles.
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

        // An empty list applies no platform filtering; device matching is left to onScanResult2.
        List<ScanFilter> filters = new ArrayList<>();

        log3.debug("Starting post Lollipop scanning...");
        scanner.startScan(filters, settings, this.scanCallback);
    }

    @Override
    public void stopPlatformScan() {
        BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();

        // The adapter gives no LE scanner while Bluetooth is off, so stopping returns quietly.
        if (bluetoothLeScanner == null) {
            return;
        }

        bluetoothLeScanner.stopScan(this.scanCallback);
    }

}
