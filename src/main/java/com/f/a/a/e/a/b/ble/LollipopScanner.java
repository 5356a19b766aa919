package com.f.a.a.e.a.b.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Scanning and advertising through the android.bluetooth.le API (API 21 and later). Only the first
 * service UUID is advertised, as one 128-bit UUID fills the advertisement.
 */
@SuppressLint({"NewApi", "MissingPermission"})
final class LollipopScanner implements ScannerBackend
{
	private final GattCallback gattCallback;
	private final BleScanListener listener;
	private boolean scanning;
	private boolean advertising;

	private final ScanCallback scanCallback = new ScanCallback()
	{
		@Override
		public void onScanResult(int callbackType, ScanResult result)
		{
			byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
			listener.onScanResult(result.getDevice(), result.getRssi(), record);
		}

		@Override
		public void onScanFailed(int errorCode)
		{
			listener.onScanFailed(errorCode);
		}
	};

	private final AdvertiseCallback advertiseCallback = new AdvertiseCallback()
	{
		@Override
		public void onStartSuccess(AdvertiseSettings settingsInEffect)
		{
			listener.onAdvertiseStarted(settingsInEffect);
		}

		@Override
		public void onStartFailure(int errorCode)
		{
			advertising = false;
			listener.onAdvertiseFailed(errorCode);
		}
	};

	LollipopScanner(GattCallback gattCallback, BleScanListener listener)
	{
		this.gattCallback = gattCallback;
		this.listener = listener;
	}

	@Override
	public boolean startScan(ArrayList<UUID> serviceList)
	{
		BluetoothLeScanner scanner = adapter() != null ? adapter().getBluetoothLeScanner() : null;
		if (scanner == null)
		{
			return false;
		}
		List<ScanFilter> filters = new ArrayList<>();
		for (UUID uuid : serviceList)
		{
			filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
		}
		ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
		scanner.startScan(filters, settings, scanCallback);
		scanning = true;
		return true;
	}

	@Override
	public void stopScan()
	{
		BluetoothLeScanner scanner = adapter() != null ? adapter().getBluetoothLeScanner() : null;
		if (scanning && scanner != null)
		{
			scanner.stopScan(scanCallback);
		}
		scanning = false;
	}

	@Override
	public void continueScan()
	{
		// the platform scan keeps running; nothing to restart
	}

	@Override
	public boolean startSlaveScan(ArrayList<UUID> serviceList, BleLibConfig.Settings settings)
	{
		BluetoothLeAdvertiser advertiser = adapter() != null ? adapter().getBluetoothLeAdvertiser() : null;
		if (advertiser == null)
		{
			throw new UnsupportedOperationException("BLE advertising not supported");
		}
		stopSlaveScan();
		if (serviceList.isEmpty())
		{
			return false;
		}
		AdvertiseSettings advertiseSettings = new AdvertiseSettings.Builder()
				.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
				.setTxPowerLevel(settings.getTxPowerLevel())
				.setConnectable(true)
				.build();
		AdvertiseData data = new AdvertiseData.Builder()
				.addServiceUuid(new ParcelUuid(serviceList.get(0)))
				.build();
		advertiser.startAdvertising(advertiseSettings, data, advertiseCallback);
		advertising = true;
		return true;
	}

	@Override
	public void stopSlaveScan()
	{
		BluetoothLeAdvertiser advertiser = adapter() != null ? adapter().getBluetoothLeAdvertiser() : null;
		if (advertising && advertiser != null)
		{
			advertiser.stopAdvertising(advertiseCallback);
		}
		advertising = false;
	}

	private BluetoothAdapter adapter()
	{
		return gattCallback.getAdapter();
	}
}
