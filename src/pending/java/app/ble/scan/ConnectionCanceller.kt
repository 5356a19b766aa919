/*
 * A function object that, whenever it is invoked with any string, cancels the GATT server's
 * connection to the device given at construction.
 */
package app.ble.scan

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattServer

class ConnectionCanceller(
    val serverHandler: GattPeripheral,
    val gattServer: BluetoothGattServer,
    val device: BluetoothDevice
) : (String) -> Unit {
    fun cancelConnection(value: String) {
        val logger = serverHandler.logger
        gattServer.cancelConnection(device)
    }

    override fun invoke(value: String) {
        cancelConnection(value)
    }
}
