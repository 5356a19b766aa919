package com.f.a.a.e.a.b.ble;

import java.util.Arrays;
import java.util.UUID;

/**
 * A characteristic of one of the library's services, with its current value.
 */
public final class BleCharacteristic
{
	private final int maxLength;
	private final UUID uuid;
	private final UUID serviceUuid;
	private final BleTypes.Access access;
	private byte[] value = new byte[0];

	public BleCharacteristic(int maxLength, UUID uuid, UUID serviceUuid, BleTypes.Access access)
	{
		this.maxLength = maxLength;
		this.uuid = uuid;
		this.serviceUuid = serviceUuid;
		this.access = access;
	}

	public UUID getUuid()
	{
		return uuid;
	}

	public UUID getServiceUuid()
	{
		return serviceUuid;
	}

	public BleTypes.Access getAccess()
	{
		return access;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public synchronized byte[] getValue()
	{
		return value.clone();
	}

	/**
	 * Keeps the first length bytes; more than the maximum length is refused.
	 */
	public synchronized boolean setValue(byte[] data, int length)
	{
		if (data == null || length > maxLength || length > data.length)
		{
			return false;
		}
		value = Arrays.copyOf(data, length);
		return true;
	}
}
