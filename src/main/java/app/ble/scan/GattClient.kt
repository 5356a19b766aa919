/*
 * Drives the client side of a GATT connection on API 21 and later, building on
 * LegacyGattConnector: it opens the link, asks for a connection priority, negotiates the MTU and
 * passes connection failures on. Before the priority and MTU requests reach BluetoothGatt, a
 * session state is recorded, so that state is already set when the stack answers.
 */
package app.ble.scan

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Build.VERSION_CODES.LOLLIPOP
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import org.slf4j.LoggerFactory

/**
 * Performs connection initialization as client-side GATT role.
 */
@TargetApi(LOLLIPOP)
open class GattClient(context: Context, clientSession: ClientSession, uuidPairs: Map<Int, UuidPair>, callbacks: BleCallbacks, options: ConnectionOptions2, flags: ConnectionOptions2.Flags) : LegacyGattConnector(context, clientSession, uuidPairs, callbacks, options, flags) {
    private val logger = LoggerFactory.getLogger(GattClient::class.java)

    override fun setConnectionPriority(gatt: BluetoothGatt, connectionPriority: Int) {
        // -1 leaves the connection priority untouched
        if (connectionPriority == -1) {
            return
        }

        GattErrors.connectionPriorityToString(connectionPriority)
        setSessionState(SessionState.REQUEST_CONNECTION_PRIORITY)
        gatt.requestConnectionPriority(connectionPriority)
    }

    override fun connectGatt(device: BluetoothDevice, callback: GattSessionCallback): BluetoothGatt {
        // The callback is cast to BluetoothGattCallback, so any GattSessionCallback passed here
        // must also be one, or the cast throws ClassCastException.
        return device.connectGatt(context, connectionSettings.autoConnect(), callback as BluetoothGattCallback)
    }

    override fun onConnectFailed(status: Int) {
        // When transfer is null the failure is dropped without notice.
        transfer?.onConnectFailed(status)
    }

    override fun requestMtu(gatt: BluetoothGatt): Boolean {
        // Returning false means no MTU request was made and the session state is left as it was.
        if (!connectionSettings.shouldNegotiateMtu()) {
            return false
        } else {
            // The state is set first so it is in place before onMtuChanged can arrive.
            setSessionState(SessionState.REQUESTING_MTU_UPDATE)
            // Largest MTU that can be requested
            return gatt.requestMtu(MAX_MTU)
        }
    }
}
