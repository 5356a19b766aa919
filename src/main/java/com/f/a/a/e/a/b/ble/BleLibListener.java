package com.f.a.a.e.a.b.ble;

import java.util.UUID;

/**
 * Internal interface for the Ble local layer
 *
 */
public interface BleLibListener
{
	/**
	 * This method is called whenever the BLE Lib changes its state.
	 * @param currentState The new BLE Lib state
	 */
	void onBleStateChanged(BleTypes.BleState currentState);

	/**
	 * This method is called when a remote device connects to this peripheral
	 * @param device Object containing all the relevant information for the connected device
	 */
	void onDeviceConnected(BleServiceInfo device);

	/**
	 * This method is called when a remote device disconnects from this peripheral
	 * @param device Object containing all the relevant information for the disconnected device
	 */
	void onDeviceDisconnected(BleServiceInfo device);

	/**
	 * This method is called when a remote device attempts to write to this peripheral's characteristics
	 * @param writtenCharacteristicUUID UUID of the characteristic which the remote device wants to write to
	 * @return True if the writing of the characteristic is accepted, False otherwise
	 */
	boolean onWriteRequest(BleServiceInfo device,BleCharacteristic characteristic,UUID writtenCharacteristicUUID,int offset);
	/**
	 * This method is called when one of this peripheral's characteristics is read
	 * @param readCharacteristicUUID UUID of the characteristic which is read
	 */
	void onCharacteristicRead(BleServiceInfo device,BleCharacteristic characteristic,UUID readCharacteristicUUID,int offset);

	/**
	 * This method is called when one of this peripheral's characteristics is written
	 * @param writtenCharacteristicUUID UUID of the characteristic which is written
	 */
	void onCharacteristicWrite(BleServiceInfo device,BleCharacteristic characteristic,UUID writtenCharacteristicUUID,int offset);

	/**
	 * This method is called whenever the BLE Lib changes its mode (Master/Slave)
	 * @param mode The new BLE Lib mode
	 */
	void onModeChanged(BleLibConfig.Mode mode);
}
