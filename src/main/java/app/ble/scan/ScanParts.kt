package app.ble.scan

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.SystemClock
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanMode
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.Executor
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The scanning options: what to scan for, how, and how the scan cache treats what it finds. */
interface ScanCallbacks {
    fun lockServiceCodeUuids(): Map<Int, UuidPair>
    fun scanFilterBuilder(): ScanFilter.Builder?
    fun scanSettings(): ScanSettings?
    fun scanMode(): ScanMode
    fun scanCleanupInterval(): Long
    fun defaultAdvertisementVendorData(): OpeningSession
    fun rssiSensitivity(): Int
    fun scanTimeout(): Long
}

typealias ScanSubscriber = ScanCallbacks

/** Told what happens to the devices of a scan cache. */
interface ScanCallback2 {
    fun onDeviceFound(device: ScanResult2)
    fun onDeviceUpdated(device: ScanResult2)
    fun onDeviceAutoExpired(device: ScanResult2)
}

/** A device kept in a scan cache. */
interface ScanResult2 {
    fun address(): String
    fun info(): DeviceInfo
    fun session(): OpeningSession
    fun deviceSession(): OpeningSession
    fun lastSeen(): Long
    fun update(event: ScanEvent, vendorData: OpeningSession, rssiSensitivity: Int)
}

typealias ScanResult = ScanResult2

/** A device's address and name, its place in the scan cache's order (its RSSI) and GATT subscription. */
class DeviceInfo(private val address: String, val name: String?) {
    var priority = Int.MIN_VALUE
    var lastSeen = 0L
    private var subscribed = false

    fun address() = address
    fun priority() = priority
    fun lastSeen() = lastSeen
    fun isSubscribed() = subscribed
    fun setSubscribed(subscribed: Boolean) {
        this.subscribed = subscribed
    }

    companion object {
        /** The server of the event filter: the app's manifest meta-data of that name, if any. */
        @JvmStatic
        fun getServerUrl(context: Context): String {
            val info = context.packageManager.getApplicationInfo(context.packageName, android.content.pm.PackageManager.GET_META_DATA)
            return info.metaData?.getString(DeviceInfo::class.java.name + ".SERVER_URL") ?: ""
        }
    }
}

/** One scan of a device: its address, corrected RSSI, advertisement bytes and time (elapsed realtime, ms). */
class ScanEvent private constructor(
    private val address: String,
    private val rssi: Int,
    private val scanRecord: ByteArray,
    private val timestamp: Long
) {
    fun address() = address
    fun rssi() = rssi
    fun scanRecord() = scanRecord
    fun timestamp() = timestamp

    /** Logs the scan once it has been handled. */
    fun process() {
        LOG.trace("scan {} rssi {}", address, rssi)
    }

    fun publish() = process()

    companion object {
        private val LOG = LoggerFactory.getLogger(ScanEvent::class.java)

        @JvmStatic
        fun create(address: String, rssi: Int, scanRecord: ByteArray, timestamp: Long) = ScanEvent(address, rssi, scanRecord, timestamp)
    }
}

/** Told of each scan. */
interface ReaderCallbacks {
    fun onScanEvent(event: ScanEvent)
}

/** Told of the scan's and the scan cache's changes, and of the Bluetooth role changes. */
interface ModeListener {
    fun onPause() {}
    fun onStart() {}
    fun onStop() {}
    fun releaseScan() {}
    fun resumeScan() {}
    fun onRelease() {}
    fun onIdle() {}
    fun onDualStart() {}
    fun onDualStop() {}
    fun onCacheBecameNonEmpty() {}
    fun onCacheBecameEmpty() {}
    fun onFirstConnectableDevice() {}
    fun stop() {}
}

/** A BLE scanner: starts and stops the platform scan, and hands each scan to its callbacks. */
abstract class BleScannerBase(
    val context: Context,
    val session: ClientSession,
    private val readerCallbacks: ReaderCallbacks,
    scanCallbacks: ScanCallbacks
) {
    val scanOptions: ScanCallbacks? = scanCallbacks

    val bluetoothAdapter: BluetoothAdapter
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    val isAvailable: Boolean
        get() = bluetoothAdapter.isEnabled

    var isScanning = false
        private set

    open val canScan: Boolean
        get() = isAvailable

    abstract fun startScan(): Boolean
    abstract fun stopScan(): Boolean
    abstract fun pauseScan()

    fun start() = refreshScan()

    /** Starts the scan again with the settings wanted now; stops it while Bluetooth is off. */
    fun refreshScan() {
        if (isScanning) {
            stopScan()
            isScanning = false
        }
        if (isAvailable) isScanning = startScan()
    }

    fun stopScanning() {
        stopScan()
        isScanning = false
    }

    fun handleEvent(event: ScanEvent) = readerCallbacks.onScanEvent(event)
}

object BleScanner {
    @JvmField
    val log: Logger = LoggerFactory.getLogger(BleScanner::class.java)

    /** The correction added to a scan's RSSI; no device is known to need one. */
    fun rssiCorrection(rssi: Int) = 0

    interface ScanResultCallback {
        val outer: BleScanner2
    }
}

interface ScanResultCallback {
    fun getScanner(): BleScanner2
}

val log: Logger get() = BleScanner.log

fun adjustRssi(rssi: Int) = BleScanner.rssiCorrection(rssi)

fun dispatchEvent(scanner: BleScanner2, event: ScanEvent) = scanner.dispatchEvent(event)

/** A thread that runs the BLE work in order. */
open class ConnectionExecutor(name: String) : Executor {
    private val thread = HandlerThread(name).apply { start() }
    val handler = Handler(thread.looper)

    override fun execute(command: Runnable) {
        handler.post(command)
    }

    fun post(task: Runnable) = handler.post(task)

    fun postDelayed(task: Runnable, delayMs: Long) = handler.postDelayed(task, delayMs)

    fun removeCallbacks(task: Runnable) = handler.removeCallbacks(task)

    fun quit() = thread.quitSafely()

    companion object {
        @JvmStatic
        fun create(name: String) = ConnectionExecutor(name)
    }
}

typealias ClientSession = ConnectionExecutor

typealias SessionConfig = ConnectionExecutor

/** Something cleaned up, or timed out, by a [CleanupScheduler]. */
interface Cleanable<T> {
    fun clean(value: T?) {}
    fun onTimeout(context: Any) {}
}

/** Runs a [Cleanable] every [intervalMs] on the session's thread, from its creation until stopped. */
class CleanupScheduler<T>(private val session: ClientSession, private val target: Cleanable<T>, private val intervalMs: Long) {
    private var stopped = false

    private val tick = object : Runnable {
        override fun run() {
            if (stopped) return
            target.clean(null)
            target.onTimeout(this@CleanupScheduler)
            session.postDelayed(this, intervalMs)
        }
    }

    init {
        session.postDelayed(tick, intervalMs)
    }

    /** Starts the interval again from now. */
    fun start() {
        stopped = false
        cancel()
        session.postDelayed(tick, intervalMs)
    }

    fun cancel() {
        session.removeCallbacks(tick)
    }

    fun cancelScheduler() = cancel()

    fun stopScheduler() {
        stopped = true
        cancel()
    }
}

/**
 * What a reader advertises about itself. Its manufacturer-specific data (AD type 0xFF) holds, after
 * the two company-id bytes: version, RSSI cutoff, minimum RSSI, calibrated RSSI, RSSI floor (signed
 * bytes), flags (bit 0 NFC tap preferred, bit 1 network supported, bit 2 single use) and the opening
 * types as bits in [OpeningType] order. A reader that advertises none gets the default session.
 */
class VendorDataParser(private val defaultSession: OpeningSession) {
    fun parse(scanRecord: ByteArray): OpeningSession {
        var i = 0
        while (i + 1 < scanRecord.size) {
            val length = scanRecord[i].toInt() and 0xFF
            if (length == 0 || i + length >= scanRecord.size) break
            if (scanRecord[i + 1] == 0xFF.toByte() && length - 3 >= 7) return decode(ByteBuffer.wrap(scanRecord, i + 4, length - 3))
            i += length + 1
        }
        return defaultSession
    }

    private fun decode(data: ByteBuffer): OpeningSession {
        val version = data.get()
        val cutoff = data.get().toInt()
        val min = data.get().toInt()
        val calibrated = data.get().toInt()
        val floor = data.get().toInt()
        val flags = data.get().toInt()
        val types = data.get().toInt()
        val openingTypes = OpeningType.values().filter { types and (1 shl it.ordinal) != 0 }.toSet()
        val config = OpeningConfig(version, cutoff, min, calibrated, floor, flags and 1 != 0, flags and 2 != 0, flags and 4 != 0, null, null, openingTypes)
        return OpeningSession(defaultSession.uuid, config, "", 0)
    }
}

/** A reader's opening configuration, and the session a reader advertises it in. */
class OpeningSession(val uuid: UUID, private val openingConfig: OpeningConfig, val name: String, val index: Int) {
    val key: String get() = "$uuid/$index"
    fun openingConfig() = openingConfig
}

typealias AutomationMode = OpeningSession

class OpeningConfig(
    val version: Byte,
    val rssiCutoff: Int,
    val minRssi: Int,
    val calibratedRssi: Int,
    val rssiFloor: Int,
    val nfcTapPreferred: Boolean,
    val networkSupported: Boolean,
    private val singleUse: Boolean,
    val networkUrl: String?,
    val vendorData: ByteArray?,
    val openingTypes: Set<OpeningType>
) {
    fun isConnectable() = openingTypes.isNotEmpty()
    fun isSingleUse() = singleUse
}

/** A reader whose RSSI goes through a signal filter. */
class FilteredReader(readerName: String, val key: String, session: OpeningSession, private val filter: SignalFilterCreator.SignalFilter) :
    Reader(readerName, session) {
    override fun filterRssi(rssi: Int) = filter.filter(rssi)
    val inner: Reader get() = this
}
