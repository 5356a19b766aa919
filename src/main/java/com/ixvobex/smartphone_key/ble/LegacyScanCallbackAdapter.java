/*
 * Bridges the platform LeScanCallback to LegacyScanner by passing each scanned device, its RSSI
 * and its raw scan record straight to onDeviceScanned, where the naming and scanning check happen.
 */
package com.ixvobex.smartphone_key.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class LegacyScanCallbackAdapter implements BluetoothAdapter.LeScanCallback {

	private final LegacyScanner scanner;

	private LegacyScanCallbackAdapter(LegacyScanner scanner) {
		this.scanner = scanner;
	}

	public static BluetoothAdapter.LeScanCallback create(LegacyScanner scanner) {
		return new LegacyScanCallbackAdapter(scanner);
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.scanner.onDeviceScanned(device, rssi, scanRecord);
	}
}
