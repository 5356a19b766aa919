package com.ixvobex.smartphone_key.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.ixvobex.smartphone_key.util.AdvertisementParser;

import java.util.UUID;

/**
 * Shared scan state. Subclasses supply the platform-specific start and stop calls.
 */
abstract class BaseScanner {

    protected boolean scanning;
    final BluetoothAdapter adapter;
    final ScanListener callback;

    /**
     * Holds the standard Device Information service (0x180A). The static constant below is set at
     * class load, so using it here is valid.
     */
    UUID[] serviceUuids = new UUID[]
            {
                    DEVICE_INFO_SERVICE_UUID
            };

    static final UUID DEVICE_INFO_SERVICE_UUID = UUID
            .fromString("0000180a-0000-1000-8000-00805f9b34fb");

    BaseScanner(BluetoothAdapter adapter, ScanListener callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    /**
     * Never returns null. It falls back to the scan record's local name, then to an empty string.
     */
    String getDeviceName(BluetoothDevice device, byte[] scanRecord) {
        String deviceName = device.getName();

        // If it is unable to find the device name from the BluetoothDevice
        // then it tries to get the device name from the scan record. The
        // scan record sometimes doesn't contain advertised device name.
        if (deviceName == null) {
            deviceName = AdvertisementParser.parseLocalName(scanRecord);
            // If the device name is still not found then an empty name
            // is used.
            if (deviceName == null) {
                deviceName = "";
            }
        }
        return deviceName;
    }

    final void startScan() {
        Log.d("DeviceScanner", "StartLEScan");
        // The flag is updated before doStartScan and doStopScan, so subclasses see the new state.
        scanning = true;
        doStartScan();
    }

    protected abstract void doStartScan();

    final void stopScan() {
        Log.d("DeviceScanner", "StopLEScan");
        scanning = false;
        doStopScan();
    }

    protected abstract void doStopScan();

}
