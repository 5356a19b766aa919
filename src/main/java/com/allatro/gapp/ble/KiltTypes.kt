package com.allatro.gapp.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import rx.Observable

/** How an unlock of a KILT lock ended. */
enum class UnlockResult { UNLOCK_SUCCESS, DEADBOLT, NOT_FOUND, FAILED, MAX_UNLOCK_ATTEMPTS_REACHED, IR_ERROR, TIMEOUT }

/** The state a KILT lock reports (see [parseKiltState]). */
enum class KiltState { READY, OPENED, FAILED, DEADBOLT, MAX_UNLOCK_ATTEMPTS_REACHED, IR_ERROR }

/** A connected BLE device, its GATT operations as streams. */
interface BleDevice {
    fun discoverServices(): Observable<BluetoothGattService>
    fun getCharacteristicValue(characteristic: BluetoothGattCharacteristic): Observable<BluetoothGattCharacteristic>
    fun setCharacteristicValue(characteristic: BluetoothGattCharacteristic): Observable<BluetoothGattCharacteristic>
    fun listenCharacteristicChanges(characteristic: BluetoothGattCharacteristic): Observable<BluetoothGattCharacteristic>
    fun doNotListenCharacteristicChanges(characteristic: BluetoothGattCharacteristic)
    fun disconnectFromBle()
}
