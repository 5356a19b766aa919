package app.ble.scan

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord
import java.util.UUID

/** How the phone connects to a reader over GATT. */
interface ConnectionSettings {
    val connectionPriority: Int
    val connectionTimeout: Int
    val maxConnections: Int
    val disconnectionTimeout: Int
    val retryCount: Int
    val eotPayload: ByteArray
    val apduTimeout: Int
    val apduFragmentTimeout: Int
    val flags: Int
    val isBondingRequired: Boolean
    fun autoConnect(): Boolean
    fun shouldNegotiateMtu(): Boolean
    fun transportFlags(): Int
    fun physicalFlags(): Int

    /** When the connection priority is set: at once, or once connected. */
    interface Flags {
        companion object {
            val IMMEDIATE: Flags get() = ConnectionOptions2.Flags.NOT_MATCHED
            val AFTER_CONNECT: Flags get() = ConnectionOptions2.Flags.MATCHED
        }
    }
}

interface ConnectionOptions2 : ConnectionSettings {
    /** Whether this phone is one of the models that take the connection priority only once connected. */
    enum class Flags : ConnectionSettings.Flags { MATCHED, NOT_MATCHED }
}

/** What the peripheral role advertises and serves: one GATT service per lock service code. */
interface AdvertiseConfig {
    val minRssi: Int
    val advertisedName: String
    val serviceName: String
    val isConnectable: Boolean
    val scanDurationMs: Long
    val scanMode: Int
    val advertisingInterval: Int
    val deviceName: String?
    val region: String?
    val isExtendedAdvertising: Boolean
    val isPrivacyMode: Boolean
    val serviceUuids: List<Int>
    val keyAlias: String
    val isHeadless: Boolean
    val payloadFilter: String?
    val rssiCutoff: Int
    val rssiFloor: Int
    val calibratedRssi: Int
    val openingTypes: Set<OpeningType>
    val serviceIndexes: List<Int> get() = serviceUuids.indices.toList()
    val characteristicUuids: List<Int> get() = serviceUuids

    /** The client characteristic configuration descriptor of the Bluetooth GATT specification. */
    val descriptorUuid: String get() = "00002902-0000-1000-8000-00805f9b34fb"
}

/** Told how a GATT client session with a reader goes. */
interface BleSessionManagerListener {
    fun onDeviceConnected(deviceInfo: ScanResult?, retriesLeft: Int)
    fun onDeviceDisconnected(deviceInfo: ScanResult?, state: SessionState)
    fun onConnectionFailed(deviceInfo: ScanResult?, state: SessionState)
    fun onSessionStateChanged(state: SessionState)
}

typealias BleCallbacks = BleSessionManagerListener

interface GattCallbackListener {
    fun onConnectionError(gatt: BluetoothGatt, error: BleException)
    fun onConnectFailed(status: Int)
}

/** The platform callback of a GATT client session. */
interface GattSessionCallback

/** Hands the platform's GATT callbacks to the session manager on its session's thread. */
class GattSessionCallbackImpl(private val session: ClientSession, private val manager: BleSessionManager) :
    BluetoothGattCallback(), GattSessionCallback {

    private fun onSessionThread(gatt: BluetoothGatt, block: () -> Unit) {
        session.post {
            try {
                block()
            } catch (e: BleException) {
                manager.onConnectionError(gatt, e)
            }
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED && status != BluetoothGatt.GATT_SUCCESS) manager.onConnectFailed(status)
        onSessionThread(gatt) { manager.onConnectionStateChange(gatt, status, newState) }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = onSessionThread(gatt) { manager.onServicesDiscovered(gatt, status) }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) = onSessionThread(gatt) { manager.onMtuChanged(gatt, mtu, status) }

    /** Notifications are on: the reader may send. */
    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
        onSessionThread(gatt) { manager.onCharacteristicChanged(gatt) }

    /** The reader sent data. */
    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        val value = characteristic.value
        onSessionThread(gatt) { manager.sendData(gatt, value) }
    }

    /** A write to the reader is done: send what is left. */
    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) =
        onSessionThread(gatt) { manager.onCharacteristicChanged(gatt) }
}

/** One reader connection's APDU exchange: each command frame gets the credential's response frame. */
open class ApduTransfer(protected val channel: ApduChannel) : DataTransfer {
    private val pending = ArrayDeque<ByteArray>()

    /** What the reader told of its opening with PUT DATA, if it did. */
    var statusPayload: ByteArray? = null
        private set

    fun receive(data: ByteArray) {
        val reply = try {
            val command = ApduCommand.parse(data)
            if (command.ins == INS_PUT_DATA) {
                statusPayload = command.data
                StatusWord.NO_ERROR.toBytes()
            } else {
                channel.transceive(data)
            }
        } catch (e: IllegalArgumentException) {
            StatusWord.WRONG_LENGTH.toBytes()
        }
        pending.addLast(reply)
    }

    override fun hasPendingData() = pending.isNotEmpty()
    override fun pendingBytes(): ByteArray = pending.removeFirst()
    fun nextPacket() = pendingBytes()
    override fun setData(data: ByteArray) = receive(data)
    override fun clear() = pending.clear()
    override fun setMtu(mtu: Int) {}
    override fun accepts(deviceInfo: DeviceInfo) = channel.isOpen || channel.connect() == null
    override fun close() = channel.close()

    companion object {
        const val INS_PUT_DATA = 0xDA
    }
}

/** The exchange with the reader a GATT client session connected to. */
class DeviceSession(channel: ApduChannel, val reader: Reader, val openingType: OpeningType) : ApduTransfer(channel) {
    var connectFailedStatus: Int? = null
        private set

    fun open(device: Device): Boolean = try {
        channel.connect()
        true
    } catch (e: BleException) {
        false
    }

    /** A frame from the reader arrived: whatever was still queued for it is out of date. */
    fun onResponse() = clear()

    fun cancel() = close()

    fun onConnectFailed(status: Int) {
        connectFailedStatus = status
    }
}

/** The peripheral side of a reader connection. */
interface DataTransfer {
    fun hasPendingData(): Boolean
    fun pendingBytes(): ByteArray
    fun setData(data: ByteArray)
    fun clear()
    fun setMtu(mtu: Int)
    fun accepts(deviceInfo: DeviceInfo): Boolean
    fun close()
}

/** The credential channels of the peripheral role, and who is told of its session states. */
class ConnectionParams(val keyProvider: KeyProvider, val stateListener: (SessionState) -> Unit)

/** Keeps the peripheral role's session with each connected reader. */
class PeripheralSessionHandler(private val params: ConnectionParams) {
    private val sessions = HashMap<String, DataTransfer>()
    var serverRunning = false
        private set

    fun findSession(deviceInfo: DeviceInfo): DataTransfer? =
        sessions.getOrPut(deviceInfo.address()) { ApduTransfer(params.keyProvider.copy()) }

    fun removeSession(deviceInfo: DeviceInfo, state: SessionState) {
        sessions.remove(deviceInfo.address())
    }

    fun onStateChanged(state: SessionState) = params.stateListener(state)

    fun onServerStarted() {
        serverRunning = true
    }

    fun onServerStopped() {
        serverRunning = false
        sessions.values.forEach { it.close() }
        sessions.clear()
    }
}

/** A GATT server the readers connect to. */
abstract class BaseGattPeripheral(
    val sessionConfig: SessionConfig,
    val context: Context,
    connectionParams: ConnectionParams,
    val advertiseConfig: AdvertiseConfig
) {
    val sessionHandler = PeripheralSessionHandler(connectionParams)

    val bluetoothManager: BluetoothManager
        get() = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    abstract fun startServer(): Boolean
    abstract fun stopServer(): Boolean
    abstract fun disconnect(shutdown: Boolean)
    abstract fun sendNotification(address: String, value: ByteArray): Boolean

    fun start() = startServer()

    fun disconnect() = stopServer()

    fun serviceUuidAt(lockServiceCodes: List<Int>, index: Int): UUID = ScanConfiguration.readerUuid(lockServiceCodes[index], 1)

    fun characteristicUuidAt(lockServiceCodes: List<Int>, index: Int): UUID = ScanConfiguration.readerUuid(lockServiceCodes[index], 2)
}

class CharacteristicWriteTask(private val callbacks: GattServerCallbacks, private val device: BluetoothDevice, private val value: ByteArray) : Runnable {
    override fun run() = callbacks.serverHandler.receiveData(device, value)
}

class ConnectionStateTask(private val callbacks: GattServerCallbacks, private val newState: Int, private val device: BluetoothDevice) : Runnable {
    override fun run() = when (newState) {
        BluetoothProfile.STATE_CONNECTED -> callbacks.serverHandler.connectDevice(device)
        BluetoothProfile.STATE_DISCONNECTED -> callbacks.serverHandler.onDeviceDisconnected(device)
        else -> Unit
    }
}

class NotificationEnableTask(private val callbacks: GattServerCallbacks, private val device: BluetoothDevice, private val descriptor: BluetoothGattDescriptor) : Runnable {
    override fun run() = callbacks.serverHandler.subscribe(device, descriptor)
}

class NotificationDisableTask(private val callbacks: GattServerCallbacks, private val device: BluetoothDevice) : Runnable {
    override fun run() = callbacks.serverHandler.unsubscribe(device)
}

class MtuChangedTask(private val callbacks: GattServerCallbacks, private val mtu: Int, private val device: BluetoothDevice) : Runnable {
    override fun run() = callbacks.serverHandler.onMtuChanged(device, mtu)
}

/** A notification reached the reader: send what is left. */
class NotificationSentTask(private val callbacks: GattServerCallbacks, private val status: Int, private val device: BluetoothDevice) : Runnable {
    override fun run() = callbacks.serverHandler.onWriteRequest(device)
}

/** The peripheral role: a GATT server, one service per lock service code, that readers connect to. */
class PeripheralController(
    private val executor: ConnectionExecutor,
    private val strategy: PeripheralScanStrategy,
    private val retryPolicy: RetryPolicy,
    private val keyStore: KeyProvider
) {
    private var peripheral: BaseGattPeripheral? = null
    var state = SessionState.CLOSED
        private set

    val isServing get() = peripheral != null

    fun startAdvertising(context: Context): Unit = executor.execute {
        if (peripheral == null) {
            val codes = MobileKeysApi.getInstance().readerConnectionController.scanConfiguration.lockServiceCodeUuids().keys.toList()
            val server = strategy.createPeripheral(executor, context, ConnectionParams(keyStore) { state = it }, ReaderConfig(codes))
            if (server.start()) peripheral = server else if (retryPolicy.shouldRetry()) executor.execute { startAdvertising(context) }
        }
    }

    /** Drops the reader connection, if any, and serves again. */
    fun restart() = executor.execute {
        peripheral?.apply {
            disconnect(false)
            stopServer()
            startServer()
        }
    }

    /** Drops the reader connection, if any. */
    fun reset() = executor.execute { peripheral?.disconnect(false) }

    fun стоп() = reset()

    /** Stops serving, then runs [after] on the BLE thread. */
    fun runAfterIdle(after: () -> Unit) = executor.execute {
        peripheral?.disconnect(true)
        peripheral = null
        after()
    }

}

class PeripheralScanStrategy {
    fun createPeripheral(session: ClientSession, context: Context, params: ConnectionParams, config: AdvertiseConfig): BaseGattPeripheral =
        GattPeripheral(session, context, params, config)
}
