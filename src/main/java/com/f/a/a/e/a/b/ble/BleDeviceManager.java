/*
 * Holds the single current BleDevice. updateDevice wraps a new BluetoothDevice and replaces the
 * previous entry, while clear empties the held entry in place.
 */
package com.f.a.a.e.a.b.ble;

import android.bluetooth.BluetoothDevice;

public class BleDeviceManager
{
	private static Logger logger = Logger.getInstance();
	private static String tag = "BluetoothDeviceManager";

	private BleDevice deviceInfo;

	public void updateDevice(BluetoothDevice device)
	{
		deviceInfo = new BleDevice(device);
	}


	public void setDeviceInfo(BleDevice info)
	{
		deviceInfo = info;
	}


	public BleDevice getDeviceInfo()
	{
		if( deviceInfo == null)
			return null;
		else
			return deviceInfo;
	}


	/**
	 * Clearing keeps the same BleDevice object, so getDeviceInfo still returns it afterwards, with
	 * hasDevice false and a null UUID.
	 */
	public void clear()
	{
		if( deviceInfo == null)
			return;
		else
			deviceInfo.clear();
	}
}
