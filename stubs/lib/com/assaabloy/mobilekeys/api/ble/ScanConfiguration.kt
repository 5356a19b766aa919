// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import app.ble.scan.BluetoothModeNotifier
import app.ble.scan.OpeningConfig
import app.ble.scan.OpeningSession
import app.ble.scan.ReaderConfig
import app.ble.scan.ScanCallbacks
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import java.util.UUID

/**
 * How to scan for readers: the lock service codes whose readers count, the BLE roles, the scan
 * mode, and the triggers (in [rootOpeningTrigger]) that decide which reader to open.
 * A change of [setBluetoothMode] is told to the listener registered through the notifier.
 */
open class ScanConfiguration @JvmOverloads constructor(
    private var bluetoothMode: BluetoothMode = BluetoothMode.CENTRAL,
    private val scanMode: ScanMode = ScanMode.OPTIMIZE_POWER_CONSUMPTION,
    private val allowBackgroundScanning: Boolean = true
) : BluetoothModeNotifier(), ScanCallbacks {

    val rootOpeningTrigger = RootOpeningTrigger()
    val readerScanningParams = ReaderScanningParams()
    private var lockServiceCodes = intArrayOf()

    val readerConnectionParams: ReaderConfig
        get() = ReaderConfig(lockServiceCodes.toList())

    fun setLockServiceCodes(vararg codes: Int) {
        lockServiceCodes = codes
    }

    /** Each lock service code's reader service and APDU characteristic. */
    override fun lockServiceCodeUuids(): Map<Int, UuidPair> =
        lockServiceCodes.associate { it to UuidPair(readerUuid(it, 1), readerUuid(it, 2)) }

    fun bluetoothMode() = bluetoothMode

    fun setBluetoothMode(mode: BluetoothMode) {
        val old = bluetoothMode
        bluetoothMode = mode
        notifyModeChanged(old, mode)
    }

    fun allowBackgroundScanning() = allowBackgroundScanning

    /** Registers the listener told of Bluetooth mode changes. */
    fun bЮ042EЮ042E042EЮ(listener: ModeListener) = setListener(listener)

    /** Drops that listener. */
    fun b042E042EЮ042E042EЮ() = clearListener()

    override fun scanMode() = scanMode
    override fun scanFilterBuilder(): ScanFilter.Builder? = null
    override fun scanSettings(): ScanSettings? = null
    override fun scanCleanupInterval() = 1000L
    override fun scanTimeout() = 5000L
    override fun rssiSensitivity() = 3

    /** A reader that advertises no opening configuration supports every opening at these thresholds. */
    override fun defaultAdvertisementVendorData() = OpeningSession(UUID(0, 0),
        OpeningConfig(1.toByte(), -50, -65, -65, -80, false, false, false, null, null, OpeningType.values().toSet()), "", 0)

    class ReaderScanningParams {
        /** By default a reader's RSSI is smoothed: each scan moves it a quarter of the way. */
        var signalFilterCreator = SignalFilterCreator {
            object : SignalFilterCreator.SignalFilter {
                private var value: Int? = null
                override fun filter(rssi: Int): Int = (value?.let { it + (rssi - it) / 4 } ?: rssi).also { value = it }
            }
        }
    }

    companion object {
        /** The reader GATT UUIDs of a lock service code: part 1 names the service, part 2 its APDU characteristic. */
        @JvmStatic
        fun readerUuid(lockServiceCode: Int, part: Int): UUID =
            UUID.fromString(String.format("%08x-5345-4f53-8000-%012x", lockServiceCode, part))
    }
}
