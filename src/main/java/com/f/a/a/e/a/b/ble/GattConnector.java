package com.f.a.a.e.a.b.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * Makes the one GATT client connection to the reader the scanner picked.
 */
@SuppressLint("MissingPermission")
class GattConnector
{
	private final Context context;
	private final GattCallback gattCallback;
	private final BleDeviceManager deviceManager;
	private BluetoothGatt gatt;
	private boolean connecting;

	GattConnector(Context context, GattCallback gattCallback, BleDeviceManager deviceManager)
	{
		this.context = context;
		this.gattCallback = gattCallback;
		this.deviceManager = deviceManager;
	}

	boolean isReady()
	{
		return gattCallback.getAdapter() != null && gattCallback.getAdapter().isEnabled();
	}

	boolean canConnect()
	{
		return !connecting && gatt == null;
	}

	boolean connect(BleDevice device) throws ConnectionException
	{
		if (device == null || !device.hasDevice())
		{
			throw new ConnectionException("No device to connect to");
		}
		connecting = true;
		gatt = device.getDevice().connectGatt(context, false, gattCallback);
		if (gatt == null)
		{
			connecting = false;
			throw new ConnectionException("Connection refused");
		}
		return true;
	}

	void connectCurrentDevice() throws ConnectionException
	{
		connect(deviceManager.getDeviceInfo());
	}

	void endConnectAttempt()
	{
		connecting = false;
	}

	void disconnect()
	{
		if (gatt != null)
		{
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
		connecting = false;
	}
}
