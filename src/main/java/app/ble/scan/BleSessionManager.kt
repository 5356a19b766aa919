/*
 * Drives one BLE session with a remote device, from connecting through service discovery, MTU
 * negotiation and enabling notifications to a packet exchange handled by a DeviceSession.
 * connect() opens the transfer and starts a GATT connection. After that, the callback methods run
 * in a fixed order: onConnectionStateChange, onServicesDiscovered, onMtuChanged (when an MTU
 * request was made), and then onCharacteristicChanged or sendData for each round of data. Every
 * step records a SessionState through setSessionState, which also reports it to the listener. The
 * gatt, deviceInfo, transfer and retry counter are shared mutable state, and close() resets all of
 * them.
 */
package app.ble.scan

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.common.tools.HexUtils

import gggggg.vggggg

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.UUID

import kotlin.reflect.KClass

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Subclasses supply the connection itself, the MTU request and the priority change. Everything
 * else here relies on those hooks and on callbacks coming back through onConnectionStateChange and
 * the other public on* methods.
 */
abstract class BleSessionManager(
    private val context: Context,
    private val sessionConfig: ClientSession,
    private val serviceUuidPairs: Map<Int, UuidPair>,
    private val listener: BleSessionManagerListener,
    private val connectionSettings: ConnectionSettings,
    private val priority: ConnectionSettings.Flags
) : GattCallbackListener {

    /**
     * Total connection attempts per connect() run, counting the first one.
     */
    private val maxRetries = 3
    /**
     * Set only after connectGatt returns a handle. isSameDevice compares incoming callbacks
     * against this address, so callbacks that arrive before it is set are ignored.
     */
    private var deviceInfo: ScanResult? = null
    private var gatt: BluetoothGatt? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * Owns the packet queue and the received data. close() cancels it and drops the reference.
     */
    private var transfer: DeviceSession? = null
    private var callback: GattSessionCallback? = null
    private val logger: Logger = LoggerFactory.getLogger(BleSessionManager::class.java)!!
    /**
     * Stays -1 until findServiceIndex stores the key of the matched service. getServiceUuid and
     * getCharacteristicUuid look it up with !!, so calling them earlier fails.
     */
    private var serviceIndex: Int? = -1
    /**
     * Read by isActive. Each callback checks it before doing any work.
     */
    private var sessionState = SessionState.CLOSED        // состояние сессии BLE
    /**
     * Decremented once per connectGatt attempt and reset to maxRetries by close() or when retries
     * run out.
     */
    private var retriesLeft = maxRetries

    fun getContext() = context

    fun getConnectionSettings() = connectionSettings

    fun getTransfer() = transfer

    /**
     * Returns false without touching gatt when transfer.open rejects the device or connectGatt
     * returns null. In the null case the attempt still uses up a retry.
     */
    fun connect(deviceInfo: ScanResult, transfer: DeviceSession): Boolean {
        deviceInfo.address()
        this.transfer = transfer
        // The ScanResult is cast to Device, so it must also implement Device, or this line throws
        // ClassCastException.
        if (!transfer.open(deviceInfo as Device)) {
            return false
        }
        setSessionState(SessionState.CONNECTING)
        val bluetoothDevice: BluetoothDevice = getBluetoothDevice(context, deviceInfo.address())
        val newCallback = createCallback()
        callback = newCallback
        // Decremented before connecting, so the first attempt leaves 2. handleConnectionFailure
        // reads this count to decide whether to retry.
        retriesLeft--
        val newGatt = connectGatt(bluetoothDevice, newCallback)
        if (newGatt != null) {
            gatt = newGatt
            this.deviceInfo = deviceInfo
            // IMMEDIATE applies the configured priority as soon as the connection handle exists.
            // AFTER_CONNECT waits for onConnected.
            if (priority == ConnectionSettings.Flags.IMMEDIATE) {
                setConnectionPriority(newGatt, connectionSettings.connectionPriority)
            }
            return true
        }
        return false
    }

    /**
     * Does nothing when there is no gatt. A RuntimeException or InterruptedException is swallowed,
     * and in that case the state stays as it was and disconnect may not be called.
     */
    fun disconnectGatt() {
        gatt?.let {
            // static Thread method looked up by name
            val method: Method = Thread::class.java.getMethod(
                vggggg.b0442т04420442044204420442("", '\u0088', '\u0001'),
                Long::class.javaPrimitiveType
            )
            try {
                try {
                    // InvocationTargetException is unwrapped so that the underlying exception
                    // reaches the catch clauses below.
                    method.invoke(null, 100L)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
                // Set only after the reflective call returns normally, so an interrupt skips both
                // the state change and the disconnect.
                setSessionState(SessionState.DISCONNECTING)
                it.disconnect()
            } catch (e: InterruptedException) {
                // do nothing
            } catch (e: RuntimeException) {
                // do nothing
            }
        }
    }

    /**
     * Hands a block of incoming bytes to the transfer and then lets receiveData either write the
     * next pending packet or switch to RECEIVE.
     */
    fun sendData(gatt: BluetoothGatt, data: ByteArray) {
        // Data from any other device address is dropped without being passed on.
        if (!isSameDevice(gatt)) {
            StringBuilder(sussuu.b0410041004100410А0410А("", '\u00af', '\u0001')).append(HexUtils.toHex(data))
                .append(sussuu.b0410041004100410А0410А("", 'M', '\u0005'))
            return
        }
        transfer?.let {
            it.onResponse()
            HexUtils.toHex(data)
            it.receive(data)
            receiveData(gatt)
        }
    }

    /**
     * False once the state is final. Connection and discovery callbacks return early in that case.
     */
    fun isActive(): Boolean {
        return !sessionState.isFinal
    }

    /**
     * A true result means an MTU change is pending and onMtuChanged will enable notifications. A
     * false result makes onServicesDiscovered enable them right away.
     */
    abstract fun requestMtu(gatt: BluetoothGatt): Boolean

    /**
     * Returning null makes connect() report failure.
     */
    abstract fun connectGatt(device: BluetoothDevice, callback: GattSessionCallback): BluetoothGatt?

    abstract fun setConnectionPriority(gatt: BluetoothGatt, priority: Int)

    private fun createCallback(): GattSessionCallback {
        return GattSessionCallbackImpl(sessionConfig, this)
    }

    /**
     * Passes the negotiated MTU to the transfer, and does nothing when no transfer is set.
     */
    open fun onMtuUpdated(mtu: Int) = transfer?.setMtu(mtu) ?: Unit

    /**
     * serviceClass is fixed to BluetoothManager, so only that branch of the when is taken. The
     * other branches and the else throw cannot be reached with this value.
     */
    private fun getBluetoothDevice(context: Context, deviceAddress: String): BluetoothDevice {
        val applicationContext = context.applicationContext
        val getService: (String) -> Any? = { name -> applicationContext.getSystemService(name) }
        // system service name resolved from the requested manager class
        val serviceClass: KClass<*> = BluetoothManager::class
        val serviceName = when (serviceClass) {
            PowerManager::class -> sussuu.b0410041004100410А0410А("", '\u00a6', '\u0000')
            WindowManager::class -> sussuu.b0410041004100410А0410А("", '|', '\u0004')
            LayoutInflater::class -> sussuu.b0410041004100410А0410А("", '3', '\u0001')
            ActivityManager::class -> sussuu.b0410041004100410А0410А("", '\u000c', '\u0003')
            AlarmManager::class -> sussuu.b0410ААА04100410А("", '\r', 'C', '\u0001')
            NotificationManager::class -> sussuu.b0410041004100410А0410А("", '\u0003', '\u0000')
            KeyguardManager::class -> sussuu.b0410ААА04100410А("", 'Q', 'w', '\u0000')
            LocationManager::class -> sussuu.b0410ААА04100410А("", 'h', '\u0096', '\u0002')
            SearchManager::class -> sussuu.b0410041004100410А0410А("", '\u00b0', '\u0004')
            Vibrator::class -> sussuu.b0410041004100410А0410А("", 'P', '\u0005')
            ConnectivityManager::class -> sussuu.b0410041004100410А0410А("", '\u0092', '\u0003')
            WifiManager::class -> sussuu.b0410041004100410А0410А("", '\u0097', '\u0004')
            AudioManager::class -> sussuu.b0410041004100410А0410А("", '\u00a4', '\u0001')
            MediaRouter::class -> sussuu.b0410ААА04100410А("", 'e', '0', '\u0000')
            TelephonyManager::class -> sussuu.b0410ААА04100410А("", '\u00e4', ')', '\u0003')
            InputMethodManager::class -> sussuu.b0410041004100410А0410А("", '/', '\u0004')
            UiModeManager::class -> sussuu.b0410ААА04100410А("", '\u00c8', '\u00b5', '\u0002')
            DownloadManager::class -> sussuu.b0410ААА04100410А("", '_', '`', '\u0001')
            BluetoothManager::class -> sussuu.b0410041004100410А0410А("", 'T', '\u0002')
            BatteryManager::class -> sussuu.b0410041004100410А0410А("", ')', '\u0005')
            JobScheduler::class -> sussuu.b0410ААА04100410А("", 'v', 'R', '\u0003')
            SubscriptionManager::class -> sussuu.b0410041004100410А0410А("", '+', '\u0004')
            NetworkStatsManager::class -> sussuu.b0410041004100410А0410А("", '>', '\u0000')
            else -> throw UnsupportedServiceException(BluetoothManager::class.simpleName!!)
        }
        // The cast assumes the looked-up service is a BluetoothManager. A different or null result
        // throws here.
        val bluetoothManager = getService(serviceName) as BluetoothManager
        val bluetoothAdapter: BluetoothAdapter = bluetoothManager.adapter
        return bluetoothAdapter.getRemoteDevice(deviceAddress)
    }

    /**
     * Returns true only if the priority reset and gatt.close() both succeed. If gatt is already
     * null, it returns false and resets nothing.
     */
    fun close(): Boolean {
        var success = false
        gatt?.let {
            try {
                // Puts the link back to balanced priority before it is released.
                setConnectionPriority(it, BluetoothGatt.CONNECTION_PRIORITY_BALANCED)
                it.close()
                success = true
            } catch (e: RuntimeException) {
                // do nothing
            } finally {
                // Runs even if closing threw, so the manager always ends up ready for a new
                // connect(), with retries restored and the state set to CLOSED.
                gatt = null
                callback = null
                deviceInfo = null
                transfer?.cancel()
                transfer = null
                retriesLeft = maxRetries
                setSessionState(SessionState.CLOSED)
            }
        }
        return success
    }

    /**
     * A refused discovery request throws BleException. The DISCOVERING state is set only when the
     * request was accepted.
     */
    private fun discoverServices(gatt: BluetoothGatt) {
        if (!gatt.discoverServices()) {
            throw BleException(sussuu.b0410ААА04100410А("", '\u0096', 'Y', '\u0003'), true)
        }
        setSessionState(SessionState.DISCOVERING)
    }

    private fun findServiceIndex(gatt: BluetoothGatt) {
        // Takes the first entry in map iteration order whose service the device exposes. If the
        // device exposes several listed services, the map order decides which one is used.
        val serviceIndexPair = serviceUuidPairs.entries.firstOrNull { gatt.getService(it.value.serviceUuid) != null }
        if (serviceIndexPair == null) {
            throw BleException(
                sussuu.b0410ААА04100410А("", 'U', '8', '\u0001')
            )
        }
        serviceIndex = serviceIndexPair.key
    }

    private fun getServiceUuid(): UUID {
        return serviceUuidPairs[serviceIndex]!!.serviceUuid
    }

    private fun getCharacteristicUuid(): UUID {
        return serviceUuidPairs[serviceIndex]!!.characteristicUuid
    }

    fun getDeviceInfo() = deviceInfo

    /**
     * Callbacks from another device, or those arriving after the session has reached a final
     * state, are ignored.
     */
    fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        if (!isSameDevice(gatt)) {
            return
        }
        if (!isActive()) {
            return
        }

        sessionState.toString()
        GattErrors.connectionStateToString(newState)

        // A connected state counts only together with GATT_SUCCESS. A connected report with an
        // error status falls through to none of the branches.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            onConnected(gatt)
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED && sessionState.canReconnect()) {
            handleConnectionFailure(status)
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            onDisconnected(status)
        }
    }

    /**
     * Reports the remaining retries to the listener, then starts service discovery, which
     * continues in onServicesDiscovered.
     */
    private fun onConnected(gatt: BluetoothGatt) {
        setSessionState(SessionState.CONNECTED)
        if (priority == ConnectionSettings.Flags.AFTER_CONNECT) {
            setConnectionPriority(gatt, connectionSettings.connectionPriority)
        }
        listener.onDeviceConnected(deviceInfo, retriesLeft)
        discoverServices(gatt)
    }

    /**
     * Retries only when gatt, deviceInfo and transfer are all set, and otherwise does nothing.
     * Example with maxRetries 3: the first connect leaves 2, a drop retries and leaves 1, the next
     * drop invokes the Thread method with 200 and retries, leaving 0, and a third drop throws.
     */
    private fun handleConnectionFailure(status: Int) {
        gatt?.let { gatt -> deviceInfo?.let { deviceInfo ->
            transfer?.let { transfer ->

                if (retriesLeft <= 0) {
                    // The counter is reset before throwing so that a later connect() starts with
                    // the full 3 attempts.
                    setSessionState(SessionState.DISCONNECTED)
                    val steps = maxRetries
                    retriesLeft = maxRetries
                    throw BleException(
                        "${sussuu.b0410ААА04100410А("", '\u0013', '\u00b0', '\u0001')}$steps" +
                            sussuu.b0410ААА04100410А("", '\u00fb', '8', '\u0001'), true
                    )
                }

                GattErrors.gattConnectionStatusToMessage(status)

                // The old transfer and handle are torn down before connect() reopens the transfer
                // and creates a new handle.
                transfer.cancel()
                gatt.disconnect()
                gatt.close()
                // Only the last retry gets the reflective call with 200. An interrupt there is
                // swallowed, and the retry goes ahead anyway.
                if (retriesLeft == 1) {
                    // static Thread method looked up by name
                    val method: Method = Thread::class.java.getMethod(
                        vggggg.b0442т04420442044204420442("", 'Q', '\u0002'),
                        Long::class.javaPrimitiveType
                    )
                    try {
                        try {
                            method.invoke(null, 200L)
                        } catch (e: InvocationTargetException) {
                            throw e.cause!!
                        }
                    } catch (e: InterruptedException) {
                        // do nothing
                    }
                }
                connect(deviceInfo, transfer)
            }
        }}
    }

    /**
     * The listener sees the state from before the disconnect. close() then moves the state from
     * DISCONNECTED on to CLOSED.
     */
    private fun onDisconnected(status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            listener.onDeviceDisconnected(deviceInfo, sessionState)
        } else {
            listener.onConnectionFailed(deviceInfo, sessionState)
        }
        setSessionState(SessionState.DISCONNECTED)
        close()
    }

    /**
     * A null deviceInfo never matches, because a real device address is never null.
     */
    private fun isSameDevice(gatt: BluetoothGatt): Boolean {
        return gatt.device.address == deviceInfo?.address()
    }

    /**
     * The status is not checked. A missing service makes findServiceIndex throw, and the state
     * then stays as it was before DISCOVERED.
     */
    fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (!isActive()) {
            return
        }

        GattErrors.gattStatusToMessage(status)

        findServiceIndex(gatt)
        setSessionState(SessionState.DISCOVERED)

        if (!requestMtu(gatt)) {
            enableNotifications(gatt)
        }
    }

    /**
     * Advances to MTU_UPDATED whatever the status is, then subscribes.
     */
    fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        onMtuUpdated(mtu)
        setSessionState(SessionState.MTU_UPDATED)
        enableNotifications(gatt)
    }

    /**
     * Requires findServiceIndex to have run. A missing characteristic throws BleException, and a
     * failed descriptor write throws as well.
     */
    private fun enableNotifications(gatt: BluetoothGatt) {
        val characteristicUuid = getCharacteristicUuid()
        val characteristic = gatt
            .getService(getServiceUuid())
            .getCharacteristic(characteristicUuid)
            ?: throw BleException(
                "${sussuu.b0410041004100410А0410А("", '\b', '\u0003')}$characteristicUuid", true
            )
        // Stored for writeData, which uses this same characteristic for outgoing packets.
        writeCharacteristic = characteristic
        // Later writes on this characteristic are sent without waiting for a response.
        characteristic.writeType = (BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)

        StringBuilder(sussuu.b0410041004100410А0410А("", '\u0099', '\u0004')).append(characteristicUuid)
        // Enables local delivery of change notifications. The descriptor write below enables them
        // on the remote side.
        gatt.setCharacteristicNotification(characteristic, true)
        val descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID)
        StringBuilder(sussuu.b0410ААА04100410А("", '\u0014', '5', '\u0001'))
            .append(descriptor.characteristic.uuid)
        // The value is written to the descriptor with the CLIENT_CONFIG_UUID id.
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        if (!gatt.writeDescriptor(descriptor)) {
            throw BleException(
                sussuu.b0410ААА04100410А("", '\u00a6', 'V', '\u0003') + CLIENT_CONFIG_UUID.toString()
            )
        }
        // SUBSCRIBING is set only after the descriptor write was queued.
        setSessionState(SessionState.SUBSCRIBING)
    }

    fun onCharacteristicChanged(gatt: BluetoothGatt) {
        receiveData(gatt)
    }

    /**
     * Drives the exchange. While the transfer has queued packets, each call sends one of them.
     * When the queue is empty, the session waits for incoming data in RECEIVE.
     */
    private fun receiveData(gatt: BluetoothGatt) {
        transfer?.let {
            if (it.hasPendingData()) {
                writeData(gatt, it.nextPacket())
            } else {
                setSessionState(SessionState.RECEIVE)
            }
        }
    }

    /**
     * Every state change goes through here so that the listener sees each transition in order.
     */
    fun setSessionState(sessionState: SessionState) {
        this.sessionState = (sessionState)
        this.listener.onSessionStateChanged(sessionState)
    }

    /**
     * Compares by identity, so errors from a handle that has already been replaced are ignored.
     */
    override fun onConnectionError(gatt: BluetoothGatt, error: BleException) {
        if (gatt !== this.gatt) {
            return
        }
        // Captured before disconnecting, so the failure report names the device that was in use.
        val deviceInfo = deviceInfo
        disconnectGatt()
        listener.onConnectionFailed(deviceInfo, sessionState)
    }

    /**
     * TRANSMIT is set before the checks, so a failed write leaves that state in place while the
     * exception propagates.
     */
    private fun writeData(gatt: BluetoothGatt, data: ByteArray) {
        setSessionState(SessionState.TRANSMIT)
        val writeCharacteristic = writeCharacteristic
            ?: throw BleException(
                sussuu.b0410041004100410А0410А("", 'N', '\u0003'), true
            )
        writeCharacteristic.value = (data)
        // A false result means the write was not queued, and the packet is reported in hex inside
        // the exception.
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            throw BleException(
                "${sussuu.b0410041004100410А0410А("", '\u008f', '\u0003')}${HexUtils.toHex(
                    data
                )}",
                true
            )
        }
        HexUtils.toHex(data)
    }

    /**
     * Replaces the transfer without opening or cancelling the previous one.
     */
    private fun setTransfer(transfer: DeviceSession) {
        this.transfer = transfer
    }

    private fun setDeviceInfo(deviceInfo: ScanResult) {
        this.deviceInfo = deviceInfo
    }

    companion object {
        /**
         * 517 bytes is the largest ATT MTU that Android allows a client to request.
         */
        const val MAX_MTU = 517
        /**
         * The descriptor written by enableNotifications to switch on notifications for the chosen
         * characteristic.
         */
        private val CLIENT_CONFIG_UUID = UUID.fromString(sussuu.b0410ААА04100410А(
            "",
            '7',
            '\u0080',
            '\u0000'
        ))
    }
}
