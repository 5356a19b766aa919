package com.f.a.a.e.a.b.ble;

import java.util.Arrays;
import java.util.UUID;

/**
 * A characteristic of one of the library's services (the service UUID it is built for is not
 * kept, as the service holds it), with its current value.
 */
public final class BleCharacteristic
{
	private final int maxLength;
	private final UUID uuid;
	private final BleTypes.Access access;
	private byte[] value = new byte[0];

	public BleCharacteristic(int maxLength, UUID uuid, UUID serviceUuid, BleTypes.Access access)
	{
		this.maxLength = maxLength;
		this.uuid = uuid;
		this.access = access;
	}

	public UUID getUuid()
	{
		return uuid;
	}

	public BleTypes.Access getAccess()
	{
		return access;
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
