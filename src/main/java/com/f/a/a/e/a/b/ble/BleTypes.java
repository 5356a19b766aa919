package com.f.a.a.e.a.b.ble;

/**
 * States and access kinds of the BLE library.
 */
public final class BleTypes
{
	private BleTypes()
	{
	}

	public enum BleState
	{
		BleStateUnknown,
		BleStateReset,
		BleStateWaitForRadio,
		BleStateDisabled,
		BleStateBleAdapterReady,
		BleStateInitDone,
		BleStateIdle,
		BleStateScanning,
		BleStateAdvertising,
		BleStateConnecting,
		BleStateConnected,
		BleStateDisconnecting,
		BleStateDisconnected,
		BleStateErrorNotActivated,
		BleStateErrorNotSupported,
		BleStateErrorGattServerNotFound,
		BleStateErrorGeneral
	}

	public enum Access
	{
		BleAccessReadOnly,
		BleAccessWriteOnly
	}

	public enum ServiceState
	{
		ServiceStateDisabled,
		ServiceStateEnabled
	}
}
