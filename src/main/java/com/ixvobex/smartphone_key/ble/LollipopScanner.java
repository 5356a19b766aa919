/*
 * Runs BLE scans through BluetoothLeScanner in low-latency mode with one service-UUID filter.
 * Settings and filters are built once in the constructor, and each matching result becomes a
 * ScanResultItem passed to callback while scanning is set.
 */
package com.ixvobex.smartphone_key.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

/**
 * A scanner using the BluetoothLeScanner API of Android 5.0
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopScanner extends BaseScanner {

	private List<ScanFilter> scanFilters;
	private ScanSettings scanSettings;

	LollipopScanner(BluetoothAdapter bleAdapter, ScanListener listener) {
		super(bleAdapter, listener);
		buildSettings();
		buildFilters();
	}

	private ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			if (scanning) {
				// A result without a scan record gets three zero bytes, so getDeviceName always
				// receives an array.
				byte[] scanRecord = result.getScanRecord() == null ? new byte[3] : result.getScanRecord().getBytes();
				String name = getDeviceName(result.getDevice(), scanRecord);
				callback.onDeviceFound(new ScanResultItem(result.getDevice(), name, result.getRssi()));
			}
		}
	};

	private void buildFilters() {
		ScanFilter.Builder builder = new ScanFilter.Builder();
		// This is the 16-bit service UUID 0x180a written in Bluetooth base UUID form, so only
		// advertisers listing it are reported.
		builder.setServiceUuid(ParcelUuid.fromString("0000180a-0000-1000-8000-00805f9b34fb"));
		scanFilters = new ArrayList<>();
		scanFilters.add(builder.build());
	}

	private void buildSettings() {
		ScanSettings.Builder builder = new ScanSettings.Builder();
		builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
		scanSettings = builder.build();
	}

	@Override
	protected void doStartScan() {
		// getBluetoothLeScanner returns null while Bluetooth is off, which makes start and stop
		// no-ops then. stopScan needs the same scanCallback that started the scan.
		if (adapter != null && adapter.getBluetoothLeScanner() != null) {
			adapter.getBluetoothLeScanner().startScan(scanFilters, scanSettings, scanCallback);
		}
	}

	@Override
	protected void doStopScan() {
		if (adapter != null && adapter.getBluetoothLeScanner() != null) {
			adapter.getBluetoothLeScanner().stopScan(scanCallback);
		}
	}
}
