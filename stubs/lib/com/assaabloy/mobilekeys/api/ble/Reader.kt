// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api.ble

import app.ble.scan.DeviceInfo
import app.ble.scan.OpeningSession
import app.ble.scan.ScanEvent
import app.ble.scan.ScanResult2
import kotlin.math.abs

/**
 * A reader found by scanning: its address, its opening configuration (from its advertisement) and
 * its signal. Which openings it is in range for follows from its RSSI and the thresholds of that
 * configuration.
 */
open class Reader(private val address: String, private var session: OpeningSession) : ScanResult2, Device {
    private val info = DeviceInfo(address, null)
    private var seen = false
    var rssi = Int.MIN_VALUE
        private set

    /** How the signal moved at the last scan: above 0 coming closer, below 0 going away. */
    var movement = 0
        private set

    override fun address() = address
    override fun info() = info
    override fun session() = session
    override fun deviceSession() = session
    override fun lastSeen() = info.lastSeen

    /** A new scan of this reader: RSSI changes smaller than [rssiSensitivity] are ignored. */
    override fun update(event: ScanEvent, vendorData: OpeningSession, rssiSensitivity: Int) {
        session = vendorData
        val measured = filterRssi(event.rssi())
        if (!seen || abs(measured - rssi) >= rssiSensitivity) {
            movement = if (seen) measured - rssi else 0
            rssi = measured
        }
        seen = true
        info.lastSeen = event.timestamp()
        info.priority = rssi
    }

    protected open fun filterRssi(rssi: Int) = rssi

    fun getName(): String = session.name.ifEmpty { address }

    fun supportsOpeningType(type: OpeningType) = type in session.openingConfig().openingTypes

    fun isInRange(type: OpeningType): Boolean {
        val config = session.openingConfig()
        val threshold = when (type) {
            OpeningType.PROXIMITY -> config.rssiCutoff
            OpeningType.MOTION, OpeningType.SEAMLESS -> config.minRssi
            OpeningType.APPLICATION_SPECIFIC -> config.rssiFloor
        }
        return supportsOpeningType(type) && rssi >= threshold
    }

    val isInProximityRange get() = isInRange(OpeningType.PROXIMITY)
    val isInMotionRange get() = isInRange(OpeningType.MOTION)
    val isInSeamlessRange get() = isInRange(OpeningType.SEAMLESS)
    val isNfcTapPreferred get() = session.openingConfig().nfcTapPreferred
    val isNetworkSupported get() = session.openingConfig().networkSupported

    fun readerState(): String = when {
        isInProximityRange -> "PROXIMITY_RANGE"
        isInMotionRange -> "MOTION_RANGE"
        else -> "OUT_OF_RANGE"
    }

    override fun toString() = "Reader($address, rssi=$rssi)"
}
