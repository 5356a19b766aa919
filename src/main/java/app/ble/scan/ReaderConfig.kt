/*
 * Answers every AdvertiseConfig and ConnectionOptions2 query with a fixed constant, except
 * serviceUuids, which returns the constructor's list. buildSession reads its own RSSI thresholds
 * and opening types, packs them into an OpeningConfig, and pairs that with a UUID obtained by
 * reflectively calling a static UUID method whose name is resolved at runtime. Repeated
 * buildSession calls therefore share the same settings.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.ble.OpeningType
import decoding.LookupStrings
import java.lang.reflect.InvocationTargetException
import java.util.UUID

/**
 * serviceUuids returns this list as given, so later changes to a mutable list passed in are
 * visible through it.
 */
class ReaderConfig(private val companyIds: List<Int>) : AdvertiseConfig, ConnectionOptions2 {

    /**
     * minRssi equals calibratedRssi at -65; both are passed separately to OpeningConfig in
     * buildSession.
     */
    @get:Override
    override val minRssi: Int
        get() = -65

    @Override
    override fun autoConnect(): Boolean {
        return false
    }

    /**
     * Computed by StringDecoder on every read rather than stored once.
     */
    @get:Override
    override val advertisedName: String
        get() = StringDecoder.decode("", '6', '\u00bb', '\u0002')

    @get:Override
    override val serviceName: String
        get() = StringDecoder.decode("", ' ', 'x', '\u0000')

    @get:Override
    override val isConnectable: Boolean
        get() = true

    @get:Override
    override val scanDurationMs: Long
        get() = 1000L

    @get:Override
    override val scanMode: Int
        get() = 2

    @get:Override
    override val advertisingInterval: Int
        get() = 302

    @get:Override
    override val deviceName: String?
        get() = null

    @get:Override
    override val region: String?
        get() = null

    @get:Override
    override val isExtendedAdvertising: Boolean
        get() = false

    @get:Override
    override val isPrivacyMode: Boolean
        get() = false

    @get:Override
    override val serviceUuids: List<Int>
        get() = companyIds

    @get:Override
    override val keyAlias: String
        get() = StringDecoder.decodeShort("", '\u00a3', '\u0000')

    @Override
    override fun shouldNegotiateMtu(): Boolean {
        return true
    }

    @get:Override
    override val isHeadless: Boolean
        get() = false

    @get:Override
    override val connectionTimeout: Int
        get() = 2000

    @get:Override
    override val connectionPriority: Int
        get() = 0

    @get:Override
    override val maxConnections: Int
        get() = 2

    @get:Override
    override val disconnectionTimeout: Int
        get() = 5000

    @get:Override
    override val retryCount: Int
        get() = 0

    /**
     * A new empty array is allocated on each read, so callers never share one instance.
     */
    @get:Override
    override val eotPayload: ByteArray
        get() = ByteArray(0)

    @get:Override
    override val apduTimeout: Int
        get() = 500

    @get:Override
    override val apduFragmentTimeout: Int
        get() = 100

    @Override
    override fun transportFlags(): Int {
        return 0
    }

    @Override
    override fun physicalFlags(): Int {
        return 0
    }

    @get:Override
    override val flags: Int
        get() = 0

    @get:Override
    override val payloadFilter: String?
        get() = null

    /**
     * OpeningConfig takes its arguments positionally in this order: rssiCutoff -39, minRssi -65,
     * calibratedRssi -65, rssiFloor -75, then the opening types, which are just PROXIMITY.
     */
    fun buildSession(): OpeningSession {
        val rssiCutoff: Int = this.rssiCutoff
        val minRssi: Int = this.minRssi
        val calibratedRssi: Int = this.calibratedRssi
        val rssiFloor: Int = this.rssiFloor
        val openingTypes: Set<OpeningType> = this.openingTypes
        val openingConfig = OpeningConfig(
            1.toByte(),
            rssiCutoff,
            minRssi,
            calibratedRssi,
            rssiFloor,
            false,
            false,
            false,
            null,
            null,
            openingTypes
        )
        // The UUID factory is looked up by name and invoked reflectively
        val method = UUID::class.java.getMethod(LookupStrings.resolve("", '[', 'C', '\u0001'))
        // Invoking with a null receiver requires the resolved method to be static; getMethod with
        // no parameter types also requires it to take no arguments.
        val invoked: Any? = try {
            method.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // Throws ClassCastException if the method returns anything other than a UUID.
        val uuid = invoked as UUID
        return OpeningSession(
            uuid,
            openingConfig,
            "",
            0
        )
    }

    @get:Override
    override val rssiCutoff: Int
        get() = -39

    @get:Override
    override val isBondingRequired: Boolean
        get() = true

    @get:Override
    override val rssiFloor: Int
        get() = -75

    @get:Override
    override val calibratedRssi: Int
        get() = -65

    @get:Override
    override val openingTypes: Set<OpeningType>
        get() = setOf(OpeningType.PROXIMITY)
}
