package com.f.a.a.e.a.b.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Scanning through BluetoothAdapter.startLeScan for devices before API 21, which cannot advertise.
 */
@SuppressLint("MissingPermission")
@SuppressWarnings("deprecation")
final class LegacyScanner implements ScannerBackend
{
	private final GattCallback gattCallback;
	private final BleScanListener listener;
	private final BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback()
	{
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
		{
			listener.onScanResult(device, rssi, scanRecord);
		}
	};

	LegacyScanner(GattCallback gattCallback, BleScanListener listener)
	{
		this.gattCallback = gattCallback;
		this.listener = listener;
	}

	@Override
	public boolean startScan(ArrayList<UUID> serviceList)
	{
		BluetoothAdapter adapter = gattCallback.getAdapter();
		return adapter != null && adapter.startLeScan(serviceList.toArray(new UUID[0]), callback);
	}

	@Override
	public void stopScan()
	{
		BluetoothAdapter adapter = gattCallback.getAdapter();
		if (adapter != null)
		{
			adapter.stopLeScan(callback);
		}
	}

	@Override
	public void continueScan()
	{
	}

	@Override
	public boolean startSlaveScan(ArrayList<UUID> serviceList, BleLibConfig.Settings settings)
	{
		throw new UnsupportedOperationException("Advertising needs API 21");
	}

	@Override
	public void stopSlaveScan()
	{
	}
}
