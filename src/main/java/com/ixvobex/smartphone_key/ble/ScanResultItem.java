package com.ixvobex.smartphone_key.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Scan Result of a lock device: the device, its advertised name and the RSSI.
 */
class ScanResultItem {
	private BluetoothDevice device;
	private String name;
	private int rssi;

	ScanResultItem(BluetoothDevice device, String name, int rssi) {
		this.device = device;
		this.name = name;
		this.rssi = rssi;
	}

	int getRssi() {
		return rssi;
	}

	BluetoothDevice getDevice() {
		return device;
	}

	String getName() {
		return name;
	}
}
