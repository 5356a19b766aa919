/*
 * Runs a Bluetooth LE scan filtered to lock service UUIDs, choosing a scan level from the
 * configured scan mode and from whether a scan is currently requested. resumeScan and onPause set
 * the request flag and then call refreshScan. startScan resolves the level, does not restart when
 * already scanning at that level, and registers a new callback that stopScan later unregisters.
 * Scan results are posted to the session as tasks, and the companion maps RSSI readings to levels
 * 0 to 10.
 */
package app.ble.scan

import android.annotation.TargetApi
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.ParcelUuid
import com.assaabloy.mobilekeys.api.ble.ScanMode
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.Collections
import java.util.Comparator
import java.util.TreeMap

@TargetApi(Build.VERSION_CODES.LOLLIPOP) open class BleScanner2(context: Context,
                                                           session: ClientSession,
                                                           readerCallbacks: ReaderCallbacks,
                                                           scanCallbacks: ScanCallbacks) :
        BleScannerBase(context, session, readerCallbacks, scanCallbacks), ModeListener {

    /**
     * The callback registered with the running scan; stopScan must pass this same instance to the
     * scanner, and it is null after a stop the scanner accepted.
     */
    private var scanCallback: ScanCallback? = null
    /**
     * Level of the last successful startScan, 0, 1 or 2, used as the Android scan mode (low power,
     * balanced, low latency) unless scanOptions supplies its own settings.
     */
    var scanLevel = 0
        private set
    /**
     * Set true by resumeScan and false by onPause; it changes the level only in power-saving mode.
     */
    private var scanRequested = false

    private val scanner: BluetoothLeScanner?
        get() {
            val adapter: BluetoothAdapter = bluetoothAdapter
            return adapter.bluetoothLeScanner
        }

    /**
     * True only when the base reports availability and no scan is running.
     */
    override val canScan: Boolean
        get() = isAvailable && !isScanning

    fun dispatchEvent(scanEvent: ScanEvent) {
        handleEvent(scanEvent)
    }

    private fun setScanRequested(requested: Boolean) {
        scanRequested = requested
    }

    /**
     * scanCallback is cleared only after the scanner has been asked to stop; with no scanner it
     * stays set. Returns true in every case.
     */
    override fun stopScan(): Boolean {
        val callback = scanCallback
        if (callback != null) {
            val scanner = this.scanner
            if (scanner != null) {
                scanner.stopScan(callback)
                scanCallback = null
            }
        }
        return true
    }

    override fun pauseScan() {
        stopScan()
    }

    /**
     * Returns true only when a new scan was started. It returns false when already scanning at the
     * resolved level, when there is no scanner, or when any exception is thrown, such as a
     * SecurityException or the unsupported-mode exception from resolveScanLevel.
     */
    override fun startScan(): Boolean {
        try {
            val resolveScanLevel = resolveScanLevel(scanRequested)
            // Already scanning at the wanted level
            if (isScanning && resolveScanLevel == scanLevel) {
                return false
            }
            val scanner = this.scanner ?: return false
            val lockServiceCodeUuids = scanOptions!!.lockServiceCodeUuids()
            lockServiceCodeUuids.keys
            val scanFilterBuilder: ScanFilter.Builder = scanOptions!!.scanFilterBuilder() ?: ScanFilter.Builder()
            // One filter per lock service entry. The shared builder is rebuilt after each
            // setServiceUuid, so each filter carries its entry's service UUID plus anything the
            // scanOptions builder already held.
            val scanFilters = lockServiceCodeUuids.values.map { pair ->
                scanFilterBuilder.setServiceUuid(ParcelUuid(pair.serviceUuid)).build()
            }
            // Settings from scanOptions take precedence; otherwise the resolved level becomes the
            // scan mode.
            val scanSettings: ScanSettings = scanOptions!!.scanSettings() ?: buildScanSettings(resolveScanLevel).build()

            val scanResultCallback = ScanResultCallback()
            // Stored before the scan starts so stopScan can find it; scanLevel changes only after
            // startScan returns.
            scanCallback = scanResultCallback
            scanner.startScan(scanFilters, scanSettings, scanResultCallback)
            scanLevel = resolveScanLevel
            return true
        } catch (e: SecurityException) {
            e.message
        } catch (e: Exception) {
            e.message
        }
        return false
    }

    override fun onPause() {
        // In power-saving mode, clearing the flag before refreshScan makes a later startScan
        // resolve level 0 instead of 1.
        setScanRequested(false)
        refreshScan()
    }

    override fun onStart() {}

    override fun onStop() {}

    override fun releaseScan() {
        stopScan()
    }

    override fun resumeScan() {
        // In power-saving mode, setting the flag before refreshScan raises the resolved level from
        // 0 to 1.
        setScanRequested(true)
        refreshScan()
    }

    /**
     * Performance mode gives level 2 whatever the flag says. Power-saving mode gives 1 when
     * requested and 0 otherwise. Any other mode throws, and startScan turns that into a false
     * return.
     */
    private fun resolveScanLevel(requested: Boolean): Int {
        return when (scanOptions!!.scanMode()) {
            ScanMode.OPTIMIZE_PERFORMANCE -> 2
            ScanMode.OPTIMIZE_POWER_CONSUMPTION -> if (requested) 1 else 0
            else -> throw UnsupportedOperationException(EncodedStrings.decode("", 'P', '\u0001'))
        }
    }

    /**
     * Open so subclasses can change the settings. A report delay of 0 delivers results one at a
     * time through onScanResult.
     */
    open fun buildScanSettings(mode: Int): ScanSettings.Builder {
        return ScanSettings.Builder().setScanMode(mode).setReportDelay(0L)
    }

    val isScanRequested: Boolean
        get() = scanRequested

    companion object LevelMapper {
        private val LOG: Logger = LoggerFactory.getLogger(BleScanner2::class.java)
        /**
         * Keys are lower RSSI bounds in dBm, falling in 3 dB steps; the Int.MIN_VALUE key gives
         * level 0 for -70 and below.
         */
        private val rssiLevels: TreeMap<Int, Int> = TreeMap<Int, Int>().apply {
            put(-43, 10)
            put(-46, 9)
            put(-49, 8)
            put(-52, 7)
            put(-55, 6)
            put(-58, 5)
            put(-61, 4)
            put(-64, 3)
            put(-67, 2)
            put(-70, 1)
            put(Int.MIN_VALUE, 0)
        }

        // Maps an RSSI value to a signal level from 0 to 10
        fun getEntry(rssi: Int): Int {
            // lowerEntry takes the largest key strictly below rssi. So -50 falls to -52 and gives
            // 7, -43 itself gives 9, and only values above -43 reach 10.
            return rssiLevels.lowerEntry(rssi).value
        }
    }

    /**
     * Handles nothing inside the callback; every result is forwarded to session as a posted task.
     */
    private inner class ScanResultCallback() : ScanCallback(), app.ble.scan.ScanResultCallback, BleScanner.ScanResultCallback {
        override fun getScanner() = this@BleScanner2
        override val outer get() = this@BleScanner2

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            LevelMapper.LOG
            // Sorts the batch in place by ascending RSSI, so tasks are posted weakest signal
            // first.
            Collections.sort(results, rssiComparator)
            for (result in results) {
                session.post(ScanResultTask(
                        this@ScanResultCallback, result))
            }
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            session.post(ScanResultHandler(this, result))
        }

        override fun onScanFailed(errorCode: Int) {
            LevelMapper.LOG
            // The error code is not inspected; every failure leads to refreshScan.
            refreshScan()
        }
    }
}

/**
 * Orders by ascending RSSI; a null result throws instead of being ordered.
 */
private val rssiComparator: Comparator<ScanResult> = object : Comparator<ScanResult> {
    override fun compare(p0: ScanResult?, p1: ScanResult?): Int {
        return p0?.rssi!!.compareTo(p1?.rssi!!)
    }
}
