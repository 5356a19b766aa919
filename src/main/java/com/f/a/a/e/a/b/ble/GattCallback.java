package com.f.a.a.e.a.b.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;

/**
 * Client-side GATT events of a connection the library made to a scanned reader; they move the
 * state machine between connected and disconnected.
 */
class GattCallback extends BluetoothGattCallback
{
	private final BleStateMachine stateMachine;
	private final BluetoothAdapter adapter;

	GattCallback(BleStateMachine stateMachine, BluetoothAdapter adapter)
	{
		this.stateMachine = stateMachine;
		this.adapter = adapter;
	}

	BluetoothAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
	{
		BleTypes.BleState state = newState == BluetoothProfile.STATE_CONNECTED
				? BleTypes.BleState.BleStateConnected : BleTypes.BleState.BleStateDisconnected;
		try
		{
			stateMachine.setState(state);
		}
		catch (BleException e)
		{
			stateMachine.forceState(BleTypes.BleState.BleStateErrorGeneral);
		}
		if (state == BleTypes.BleState.BleStateDisconnected)
		{
			stateMachine.clientDisconnected();
		}
	}
}
