/*
 * Receives GATT server events, forwards each to the superclass first, then wraps it in a task
 * posted to the client session. The session is held weakly, so an event arriving after the session
 * is gone is dropped without a task. Write requests that ask for a response get the received value
 * echoed back, but only after setGattServer has supplied the server. Service-added events skip the
 * session and go to the optional callback instead.
 */
package app.ble.scan

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.lang.ref.WeakReference
import java.util.Arrays

class GattServerCallbacks(
    session: ClientSession,
    val serverHandler: GattPeripheral,
    private val serviceAddedCallback: ((Int, BluetoothGattService) -> Unit)? = null
) : GattServerEventLogger() {
    /**
     * Null until setGattServer is called; before then sendResponse does nothing, so requests
     * needing a response go unanswered.
     */
    private var gattServer: BluetoothGattServer? = null
    private val logger: Logger = LoggerFactory.getLogger(GattServerCallbacks::class.java)!!

    /**
     * A weak reference keeps these callbacks from holding the session alive; each handler reads it
     * once and posts only if it is still there.
     */
    private val clientRef: WeakReference<ClientSession>

    init {
        clientRef = WeakReference(session)
    }

    fun setGattServer(server: BluetoothGattServer) {
        gattServer = server
    }

    /**
     * Replies with GATT_SUCCESS at offset 0 and echoes the same bytes that were written; the local
     * copy reads the field once.
     */
    private fun sendResponse(device: BluetoothDevice, requestId: Int, value: ByteArray) {
        val lGattServer = gattServer
        if (lGattServer != null) {
            lGattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, value)
        }
    }

    override fun onCharacteristicWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        characteristic: BluetoothGattCharacteristic,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        super.onCharacteristicWriteRequest(
            device,
            requestId,
            characteristic,
            preparedWrite,
            responseNeeded,
            offset,
            value
        )
        val session = this.clientRef.get()
        if (session != null) {
            session.post(CharacteristicWriteTask(this, device, value))
        }

        // The response is sent whether or not the session was still available to take the task.
        if (responseNeeded) {
            sendResponse(device, requestId, value)
        }
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        super.onConnectionStateChange(device, status, newState)
        val session = this.clientRef.get()
        if (session != null) {
            session.post(ConnectionStateTask(this, newState, device))
        }
    }

    override fun onDescriptorWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        descriptor: BluetoothGattDescriptor,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        super.onDescriptorWriteRequest(
            device,
            requestId,
            descriptor,
            preparedWrite,
            responseNeeded,
            offset,
            value
        )
        // Arrays.equals compares contents, not identity; a value matching neither enable nor
        // disable posts no task but is still answered below if needed.
        if (Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, value)) {
            StringBuilder(StringDecoder.decodeTwoKeys("", '\u00c7', '\u0005')).append(device)
            val session = this.clientRef.get()
            if (session != null) {
                session.post(NotificationEnableTask(this, device, descriptor))
            }
        } else if (Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, value)) {
            StringBuilder(StringDecoder.decodeTwoKeys("", '5', '\u0004')).append(device)
            val lSession = this.clientRef.get()
            if (lSession != null) {
                lSession.post(NotificationDisableTask(this, device))
            }
        }

        if (responseNeeded) {
            // The descriptor keeps the written value only on this path, when a response was
            // requested.
            descriptor.value = value
            sendResponse(device, requestId, value)
        }
    }

    /**
     * This handler does not call super, unlike the other handlers here.
     */
    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
        val session: ClientSession? = this.clientRef.get()
        if (session != null) {
            session.post(MtuChangedTask(this, mtu, device))
        }
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        super.onNotificationSent(device, status)
        val session = this.clientRef.get()
        if (session != null) {
            session.post(NotificationSentTask(this, status, device))
        }
    }

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        super.onServiceAdded(status, service)
        // With no callback given this does nothing; ServiceAddedReleaser is one such callback.
        this.serviceAddedCallback?.invoke(status, service)
    }
}
