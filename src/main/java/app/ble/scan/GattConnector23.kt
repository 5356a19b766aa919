/*
 * Opens a GATT client connection for API level 23 and later, passing the connection settings'
 * auto-connect choice and transport flags to the platform connect call and returning the resulting
 * GATT handle.
 */
package app.ble.scan

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

@TargetApi(Build.VERSION_CODES.M)
open class GattConnector23(
    context: Context,
    sessionConfig: ClientSession,
    uuidMap: Map<Int, UuidPair>,
    callbacks: BleCallbacks,
    settings: ConnectionOptions2,
    priority: ConnectionOptions2.Flags
) :GattClient(context, sessionConfig, uuidMap, callbacks, settings, priority) {

    override fun connectGatt(
        device: BluetoothDevice,
        callback: GattSessionCallback
    ): BluetoothGatt {
        // The callback is cast to BluetoothGattCallback, so a callback that does not extend it
        // fails here with ClassCastException.
        return device.connectGatt(
            context,
            connectionSettings.autoConnect(),
            callback as BluetoothGattCallback,
            connectionSettings.transportFlags()
        )
    }
}
