/*
 * Handles server-side GATT events with no state of its own: each override turns status codes into
 * text or packs its arguments into an array. No override here calls sendResponse, so a subclass
 * that must answer read or write requests, above all those with responseNeeded set, has to send
 * the response itself.
 */
package app.ble.scan

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.common.tools.HexUtils
import org.slf4j.LoggerFactory

/**
 * Server-side GATT callback; each event only evaluates its arguments.
 */
open class GattServerEventLogger : BluetoothGattServerCallback() {
    private val logger = LoggerFactory.getLogger(GattServerEventLogger::class.java)

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        // Service-add and notification statuses go through gattStatusToMessage, while connection
        // changes use the connection-specific helpers further down.
        GattErrors.gattStatusToMessage(status)
    }

    override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        // The written value is turned to hex text here, while the descriptor write below keeps the
        // raw byte array.
        arrayOf<Any?>(device, requestId, characteristic, preparedWrite, responseNeeded, offset, HexUtils.toHex(value))
    }

    override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic) {
        arrayOf<Any?>(device, requestId, offset, characteristic)
    }

    override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) {
        arrayOf<Any?>(device, requestId, execute)
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        GattErrors.gattStatusToMessage(status)
    }

    override fun onDescriptorReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, descriptor: BluetoothGattDescriptor) {
        arrayOf<Any?>(device, requestId, offset, descriptor)
    }

    override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray) {
        arrayOf<Any?>(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value)
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        // Only the address is taken from the device; newState and status each go through their own
        // connection helper rather than the general status helper.
        arrayOf<Any?>(device.getAddress(), GattErrors.connectionStateToString(newState), GattErrors.gattConnectionStatusToMessage(status))
    }
}
