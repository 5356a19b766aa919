/*
 * Opens connections on API 26 and later through the five-argument connectGatt, so the transport
 * and PHY flags from the connection settings reach the stack; all other behaviour comes from
 * GattConnector23.
 */
package app.ble.scan

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

@TargetApi(Build.VERSION_CODES.O)
class GattClientOreo(context: Context, clientSession: ClientSession, uuidPairs: Map<Int, UuidPair>, callbacks: BleCallbacks, options: ConnectionOptions2, flags: ConnectionOptions2.Flags) : GattConnector23(context, clientSession, uuidPairs, callbacks, options, flags) {
    override fun connectGatt(device: BluetoothDevice, callback: GattSessionCallback): BluetoothGatt {
        // As in GattClient, the callback must really be a BluetoothGattCallback, or the cast
        // throws.
        return device.connectGatt(context, connectionSettings.autoConnect(), callback as BluetoothGattCallback, connectionSettings.transportFlags(), connectionSettings.physicalFlags())
    }
}
