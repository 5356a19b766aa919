package com.ixvobex.smartphone_key.ble;

/**
 * Receives the lock devices found while scanning.
 */
interface ScanListener {

	void onDeviceFound(ScanResultItem scanResultItem);
}
