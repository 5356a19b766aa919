package com.f.a.a.e.a.b.ble;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One service the library offers: its UUID, the base UUID it was built on, its characteristics and
 * whether it is started.
 */
public final class BleServiceInfo
{
	private UUID serviceUuid;
	private UUID baseUuid;
	private final List<BleCharacteristic> characteristics;
	private BleTypes.ServiceState serviceState = BleTypes.ServiceState.ServiceStateDisabled;

	public BleServiceInfo(UUID serviceUuid, List<BleCharacteristic> characteristics, UUID baseUuid)
	{
		this.serviceUuid = serviceUuid;
		this.baseUuid = baseUuid;
		this.characteristics = new ArrayList<>(characteristics);
	}

	public UUID getServiceUuid()
	{
		return serviceUuid;
	}

	public void setServiceUuid(UUID serviceUuid)
	{
		this.serviceUuid = serviceUuid;
	}

	public void setBaseUuid(UUID baseUuid)
	{
		this.baseUuid = baseUuid;
	}

	public List<BleCharacteristic> getCharacteristics()
	{
		return characteristics;
	}

	public BleCharacteristic getCharacteristic(UUID uuid)
	{
		for (BleCharacteristic characteristic : characteristics)
		{
			if (characteristic.getUuid().equals(uuid))
			{
				return characteristic;
			}
		}
		return null;
	}

	public BleTypes.ServiceState getServiceState()
	{
		return serviceState;
	}

	public void setServiceState(BleTypes.ServiceState serviceState)
	{
		this.serviceState = serviceState;
	}
}
