/*
 * Runs a BLE GATT server that serves one central at a time, keeping it as an ActiveConnection and
 * moving its DataTransfer session through connect, subscribe, write, notify and disconnect.
 * startServer opens the server and adds one primary service per configured index, waiting on a
 * semaphore after each addService. The device handlers first check through requireConnection that
 * the calling device matches the stored connection, and return early if not. Every state change
 * goes through setSessionState, which stores it and reports it to sessionHandler. sendNotification
 * writes only to the stored, subscribed device, using the UUIDs recorded by subscribe.
 */
package app.ble.scan

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.content.Context

import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.common.tools.HexUtils

import java.util.UUID
import java.util.concurrent.Semaphore

import org.slf4j.LoggerFactory

class GattPeripheral(
    sessionConfig: SessionConfig,
    context: Context,
    connectionParams: ConnectionParams,
    advertiseConfig: AdvertiseConfig
) : BaseGattPeripheral(sessionConfig, context, connectionParams, advertiseConfig) {

    private val logger = LoggerFactory.getLogger(GattPeripheral::class.java)!!

    private var gattServer: BluetoothGattServer? = null

    private var callbacks: GattServerCallbacks? = null

    /**
     * Last state set; onDeviceDisconnected hands it to removeSession before replacing it with
     * DISCONNECTED.
     */
    private var sessionState: SessionState = SessionState.CLOSED

    /**
     * Set by subscribe and cleared by stopServer; sendNotification looks the characteristic up
     * through this and characteristicUuid.
     */
    private var serviceUuid: UUID? = null

    private var characteristicUuid: UUID? = null

    /**
     * Holds at most one central; while set, connectDevice refuses every other connection.
     */
    private var connection: ActiveConnection? = null

    private fun createConnection(
        connection: ActiveConnection,
        device: BluetoothDevice
    ) {
        // Addresses already match through requireConnection, so only the BluetoothDevice reference
        // stored in the copy changes.
        this.connection = connection.copy(device = device)
    }

    private fun setSessionState(
        sessionState: SessionState
    ) {
        this.sessionState = sessionState
        // Store first, then notify, so the field and the handler always see the same transition.
        sessionHandler.onStateChanged(sessionState)
    }

    /**
     * Returns the active connection if it belongs to [device]; otherwise runs [onError],
     * which has to leave the caller.
     */
    private inline fun requireConnection(
        action: String,
        device: BluetoothDevice,
        onError: () -> Nothing
    ): ActiveConnection {
        // onError returns Nothing, and callers pass an inline `{ return }`, so a failure returns
        // from the calling handler itself, not just from this function.
        val current = this.connection ?: run {
            "$action${StringDecoder.decode("", '%', '\u0003')}"
            onError.invoke()
        }
        // Matching is by address string, so a different BluetoothDevice instance for the same
        // address is accepted.
        if (device.address != current.device.address) {
            "${StringDecoder.decode("", '1', '\u0001')}${device.address}${StringDecoder.decodeWithOffset("", 'a', '\u00ec', '\u0000')}${current.device.address}"
            onError.invoke()
        }
        return current
    }

    fun onWriteRequest(
        device: BluetoothDevice
    ) {
        device.address
        val action = StringDecoder.decode("", '\u0010', '\u0001')
        // A non-matching or absent connection ends onWriteRequest here, before the connection is
        // updated.
        val connection = requireConnection(action, device) { return }

        createConnection(connection, device)

        connection.session.handleSessionData(device.address)
    }

    private fun DataTransfer.handleSessionData(
        address: String
    ) {
        // With pending bytes the state becomes TRANSMIT and those bytes are notified to the
        // address; otherwise the state becomes RECEIVE.
        when {
            hasPendingData() -> {
                setSessionState(SessionState.TRANSMIT)
                sendNotification(address, pendingBytes())
            }
            else -> {
                setSessionState(SessionState.RECEIVE)
            }
        }
    }

    fun onMtuChanged(
        device: BluetoothDevice,
        negotiatedMtu: Int
    ) {
        val action = StringDecoder.decode("", '\u00ba', '\u0001')
        val connection = requireConnection(action, device) { return }

        createConnection(connection, device)

        // The negotiated MTU is forwarded to the session after the connection is updated.
        connection.session.setMtu(negotiatedMtu)
    }

    fun subscribe(
        device: BluetoothDevice,
        descriptor: BluetoothGattDescriptor
    ) {
        val action = StringDecoder.decode("", '*', '\u0004')
        val connection = requireConnection(action, device) { return }

        // The UUIDs come from the descriptor's parent characteristic and service, so notifications
        // only find their target after a subscribe.
        connection.deviceInfo.setSubscribed(true)
        characteristicUuid = descriptor.characteristic.uuid
        serviceUuid = descriptor.characteristic.service.uuid
        setSessionState(SessionState.SUBSCRIBED)

        createConnection(connection, device)
    }

    fun receiveData(
        device: BluetoothDevice,
        data: ByteArray
    ) {
        val action = StringDecoder.decode("", '\u0017', '\u0001')
        val connection = requireConnection(action, device) { return }

        with(connection) {
            // The session is cleared before the new bytes are stored, and then follows the same
            // TRANSMIT or RECEIVE decision as a write request.
            session.clear()
            createConnection(connection, device)
            "${StringDecoder.decodeWithOffset("", '\u0017', '\u00b4', '\u0003')}${HexUtils.toHex(data)}${StringDecoder.decode("", '\u008c', '\u0003')}${device.address}"
            session.setData(data)
            session.handleSessionData(device.address)
        }
    }

    fun unsubscribe(device: BluetoothDevice) {
        val action = StringDecoder.decodeWithOffset("", '4', '\u0012', '\u0001')
        val connection = requireConnection(action, device) { return }

        // After this, sendNotification returns false for this device because isSubscribed is
        // checked there.
        connection.deviceInfo.setSubscribed(false)
        createConnection(connection, device)
        setSessionState(SessionState.UNSUBSCRIBED)
    }

    fun connectDevice(device: BluetoothDevice) {
        // Does nothing if startServer has not opened a server.
        val server = gattServer ?: return
        server.connect(device, false)
        // The message argument is ignored; cancel only drops the link.
        val cancel: (String) -> Unit = { _ -> server.cancelConnection(device) }
        // Any existing connection causes the new device to be cancelled, even one with the same
        // address.
        connection?.also {
            cancel.invoke("${StringDecoder.decodeWithOffset("", '\u00d2', '\u008f', '\u0002')}${it.device.address}${StringDecoder.decode("", 'I', '\u0004')}${device.address}")
            return
        }
        "${StringDecoder.decode("", '\u00dd', '\u0001')}${device.address}"
        with(DeviceInfo(device.address, device.name)) {
            val session = sessionHandler.findSession(this)
            // The device is kept only if sessionHandler finds a session and that session accepts
            // the DeviceInfo; otherwise the link is cancelled.
            if (session != null && session.accepts(this)) {
                connection = ActiveConnection(this, device, session)
                setSessionState(SessionState.CONNECTED)
                return
            }
            cancel.invoke("${StringDecoder.decode("", 'n', '\u0003')}${address()}")
        }
    }

    fun onDeviceDisconnected(device: BluetoothDevice) {
        val action = StringDecoder.decodeWithOffset("", 'Z', '\u00f9', '\u0002')
        val connection = requireConnection(action, device) { return }

        // removeSession receives the state before DISCONNECTED, for example TRANSMIT if the link
        // drops mid-transfer.
        sessionHandler.removeSession(connection.deviceInfo, sessionState)
        connection.session.close()
        setSessionState(SessionState.DISCONNECTED)
        this.connection = null
    }

    /**
     * Returns true in every case, including when no server was open; the cleared UUIDs mean a new
     * subscribe is needed after restarting.
     */
    override fun stopServer(): Boolean = gattServer?.let { server ->
        "${StringDecoder.decodeWithOffset("", '\u000f', '\u00d6', '\u0000')}${server.hashCode().toPaddedHex()}"
        server.close()
        gattServer = null
        callbacks = null
        serviceUuid = null
        characteristicUuid = null
        sessionHandler.onServerStopped()
    }.let { true }

    override fun disconnect(shutdown: Boolean) {
        // With a connection present, TIMEOUT is set and then onDeviceDisconnected passes TIMEOUT
        // to removeSession before setting DISCONNECTED.
        gattServer?.also { server ->
            connection?.also {
                "${StringDecoder.decodeWithOffset("", '\u00d3', '\u00b9', '\u0001')}${it.device.address}"
                server.cancelConnection(it.device)
                setSessionState(SessionState.TIMEOUT)
                onDeviceDisconnected(it.device)
                connection = null
            }
        }
        if (shutdown) {
            // A shutdown also runs the no-argument disconnect().
            disconnect()
        }
    }

    override fun startServer(): Boolean {
        val config = advertiseConfig
        // Starts at zero permits; the callback lambda releases one per service added, so each
        // acquire below waits for exactly one addition.
        val serviceLatch = Semaphore(0)
        val callbacks = GattServerCallbacks(sessionConfig, this) { _, _ -> serviceLatch.release() }
        this.callbacks = callbacks
        // Returns false if the server cannot be opened.
        val server = bluetoothManager.openGattServer(context, callbacks) ?: return false
        gattServer = server
        "${StringDecoder.decodeWithOffset("", 'l', '\u00c5', '\u0001')}${server.hashCode().toPaddedHex()}"
        for (index in config.serviceIndexes) {
            // Service and characteristic UUIDs are chosen per index, while every service shares
            // the same descriptor UUID.
            val service = serviceUuidAt(config.serviceUuids, index)
            val characteristic = characteristicUuidAt(config.characteristicUuids, index)
            val descriptor = UUID.fromString(config.descriptorUuid)
            "${StringDecoder.decode("", '\u00a5', '\u0002')}$service${StringDecoder.decodeWithOffset("", '\u0018', '\u00a7', '\u0003')}$characteristic${StringDecoder.decode("", '\u00fd', '\u0004')}$descriptor"
            callbacks.setGattServer(server)
            // The descriptor starts with notifications enabled and is nested into the
            // characteristic, which is nested into the primary service added to the server.
            BluetoothGattDescriptor(
                descriptor,
                BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE
            )
                .apply { value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE }
                .also {
                    // Write-without-response plus notify: the central writes to this
                    // characteristic without acknowledgement and receives data back through
                    // notifications.
                    BluetoothGattCharacteristic(
                        characteristic,
                        BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
                    )
                        .apply { writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE }
                        .apply { addDescriptor(it) }
                        .also {
                            BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY)
                                .apply { addCharacteristic(it) }
                                .also { server.addService(it) }
                        }
                }
            // Wait until the service has been added before adding the next one.
            serviceLatch.acquire()
        }
        // Reached only after every configured service has been added.
        sessionHandler.onServerStarted()
        return true
    }

    override fun sendNotification(
        address: String,
        value: ByteArray
    ): Boolean {
        // The `return` inside the lambda returns from sendNotification with the platform's result;
        // false results when there is no server, no connection, another address or no
        // subscription.
        gattServer?.also { server ->
            val connection = this@GattPeripheral.connection
            if (connection != null &&
                connection.deviceInfo.address() == address &&
                connection.deviceInfo.isSubscribed()
            ) {
                server.getService(serviceUuid)
                    .getCharacteristic(characteristicUuid)
                    .apply {
                        setValue(value)
                    }
                    .also { characteristic ->
                        return server.notifyCharacteristicChanged(
                            connection.device,
                            characteristic,
                            false
                        )
                    }
            }
        }
        return false
    }

    /**
     * Declared as a data class so createConnection can use copy to replace only the device.
     */
    private data class ActiveConnection(
        val deviceInfo: DeviceInfo,
        val device: BluetoothDevice,
        val session: DataTransfer
    )
}
