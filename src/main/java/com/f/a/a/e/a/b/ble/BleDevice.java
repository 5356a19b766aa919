package com.f.a.a.e.a.b.ble;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Container of the bluetooth device info
 *
 */
public final class BleDevice
{
	private static Logger logger = Logger.getInstance();
	private static String tag = "BluetoothDevice";

	// Bluetooth Device for Connection
	private BluetoothDevice device = null;

	// UUID related to the Device
	private UUID deviceUuid;

	public BleDevice(BluetoothDevice implementationDevice)
	{
		device = implementationDevice;
		generateUuid();
	}

	public BleDevice()
	{
		this(null);
	}

	public boolean hasDevice()
	{
		return device != null;
	}

	/**
	 * After clear, getUuid returns null until a new BleDevice is made.
	 */
	public void clear()
	{
		device = null;
		deviceUuid = null;
	}

	public final BluetoothDevice getDevice()
	{
		return device;
	}

	public final UUID getUuid()
	{
		return deviceUuid;
	}

	public String toString()
	{
		return "Bluetooth Device with UUID " + deviceUuid;
	}

	// Derives the UUID from a hash of the device MAC address
	private void generateUuid()
	{
		if( device != null)
		{
			try
			{
				// A name-based UUID from the MAC address, so the same device always gets the same
				// UUID.
				deviceUuid = UUID.nameUUIDFromBytes(device.getAddress().getBytes(Charset.defaultCharset()));
			}
			catch(Exception ex)
			{
				// The fallback is random, so a device without a usable address gets a different
				// UUID each time.
				deviceUuid = UUID.randomUUID();
			}
		}
		else
		{
			deviceUuid = UUID.randomUUID();
		}
	}
}
