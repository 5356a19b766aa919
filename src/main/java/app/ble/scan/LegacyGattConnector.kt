/*
 * Connects as a GATT client on older platform levels, where features from later levels are turned
 * into no-ops. MTU requests always report false without asking the device, and connection priority
 * changes are ignored. Connecting passes no transport flags, then calls a no-argument method on
 * the returned GATT object by reflection. The three protected properties expose the base class's
 * getters under their own JVM names.
 */
package app.ble.scan

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.KITKAT)
open class LegacyGattConnector(
    context: Context,
    sessionConfig: ClientSession,
    uuidMap: Map<Int, UuidPair>,
    callbacks: BleCallbacks,
    settings: ConnectionOptions2,
    priority: ConnectionOptions2.Flags
) : BleSessionManager(context, sessionConfig, uuidMap, callbacks, settings, priority) {

    private val logger: Logger = LoggerFactory.getLogger(LegacyGattConnector::class.java)!!

    /**
     * The JvmName keeps these generated getters from clashing with the inherited getContext,
     * getConnectionSettings and getTransfer methods.
     */
    protected val context: Context @JvmName("gattContext") get() = getContext()
    protected val connectionSettings: ConnectionSettings @JvmName("gattConnectionSettings") get() = getConnectionSettings()
    protected val transfer: DeviceSession? @JvmName("gattTransfer") get() = getTransfer()

    /**
     * No MTU request is sent; the result is always false.
     */
    override fun requestMtu(gatt: BluetoothGatt): Boolean = false

    override fun connectGatt(
        device: BluetoothDevice,
        callback: GattSessionCallback
    ): BluetoothGatt {
        val connectGatt: BluetoothGatt = device.connectGatt(
            context,
            connectionSettings.autoConnect(),
            callback as BluetoothGattCallback
        )
        // Any failure inside is swallowed, so the connection is returned even if the reflective
        // call fails.
        invokeReflectively(connectGatt)
        return connectGatt
    }

    override fun setConnectionPriority(gatt: BluetoothGatt, priority: Int) = Unit

    override fun onConnectFailed(errorCode: Int) {
        StringBuilder(StringDecoder.decodeThreeKeys("", '\u001f', 'b', '\u0001')).append(errorCode).append(')')
    }

    // Calls a no-argument method on the GATT object by reflection; any failure is ignored.
    private fun invokeReflectively(gatt: BluetoothGatt) {
        try {
            // getMethod finds only public methods, including inherited ones; a missing method
            // throws, and that is caught below.
            val localMethod =
                gatt.javaClass.getMethod(StringDecoder.decodeTwoKeys("", '=', '\u0004'))
            localMethod.invoke(gatt)
        } catch (e: Exception) {
        }
    }
}
