/*
 * Receives scan results with RSSI and raw record, advertising start, and scan or advertising
 * failure codes.
 */
package com.f.a.a.e.a.b.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.AdvertiseSettings;

public interface BleScanListener
{
	public void onScanResult( BluetoothDevice device, int rssi, byte[] scanRecord);
	public void onAdvertiseStarted( AdvertiseSettings settingsInEffect);
	public void onScanFailed( int errorCode);
	public void onAdvertiseFailed( int errorCode);
}
