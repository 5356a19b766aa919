package com.allatro.gapp.ble

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import rx.Observable
import java.nio.ByteBuffer
import java.util.UUID

/**
 * A connected KILT lock: its one-time-password counter to read, the encrypted password to write,
 * its state to read. The lock's GATT service and characteristics are named by the settings
 * `kilt.service_uuid`, `kilt.counter_uuid`, `kilt.password_uuid` and `kilt.state_uuid` (system
 * properties), which the code does not hold.
 */
class KiltConnector(private val device: BleDevice, service: BluetoothGattService) {
    private val counter = characteristic(service, COUNTER)
    private val password = characteristic(service, PASSWORD)
    private val state = characteristic(service, STATE)

    /** The lock's counter: the next password is made for the counter after it. */
    fun readCounter(): Observable<Long> =
        device.getCharacteristicValue(counter).first().map { ByteBuffer.wrap(it.value).long }

    fun sendPassword(payload: ByteArray): Observable<BluetoothGattCharacteristic> {
        password.value = payload
        return device.setCharacteristicValue(password).first()
    }

    fun readState(): Observable<KiltState> =
        device.getCharacteristicValue(state).first().map { KiltStateParserKt.parseKiltState(it.value[0].toInt()) }

    fun disconnect() = device.disconnectFromBle()

    companion object {
        const val SERVICE = "kilt.service_uuid"
        private const val COUNTER = "kilt.counter_uuid"
        private const val PASSWORD = "kilt.password_uuid"
        private const val STATE = "kilt.state_uuid"

        fun uuid(setting: String): UUID =
            UUID.fromString(System.getProperty(setting) ?: throw IllegalStateException("The setting $setting is not set"))

        private fun characteristic(service: BluetoothGattService, setting: String): BluetoothGattCharacteristic =
            service.getCharacteristic(uuid(setting)) ?: throw BleException(0, "The lock has no characteristic $setting")
    }
}
