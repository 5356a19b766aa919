/*
 * Runs BLE scans through BluetoothAdapter.startLeScan, limited to serviceUuids, and turns each hit
 * into a ScanResultItem for callback while scanning is set.
 */
package com.ixvobex.smartphone_key.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;

/**
 * A scanner using the legacy LeScanCallback API.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class LegacyScanner extends BaseScanner {

	private BluetoothAdapter.LeScanCallback scanCallback = LegacyScanCallbackAdapter.create(this);

	LegacyScanner(BluetoothAdapter scanner, ScanListener listener) {
		super(scanner, listener);
	}

	final void onDeviceScanned(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Hits reported while scanning is false are dropped, not forwarded.
		if (this.scanning) {
			String name = this.getDeviceName(device, scanRecord);
			this.callback.onDeviceFound(new ScanResultItem(device, name, rssi));
		}
	}

	@Override
	protected void doStartScan() {
		if (adapter != null) {
			// stopLeScan must get the same scanCallback instance that started the scan. With a
			// null adapter, start and stop do nothing.
			adapter.startLeScan(serviceUuids, scanCallback);
		}
	}

	@Override
	protected void doStopScan() {
		if (adapter != null) {
			adapter.stopLeScan(scanCallback);
		}
	}
}
