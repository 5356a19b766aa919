/*
 * Event of category DEVICE_SETTINGS that records a setting's type, slot, timing values, limit,
 * label, tag and optional version bounds as attributes under keys from StringDecoder. The data
 * class also keeps every value as a private property, so equality, hashing and copy work on those
 * fields. The attributes map is built once in the ProfileBase constructor, and a copy rebuilds it
 * from the copied values.
 */
package app.ble.scan

import java.util.Collections

/**
 * Attribute values are taken straight from these arguments: type is stored by its enum name, and a
 * null minVersion or maxVersion is stored as -1, so null and -1 give the same attribute.
 */
data class DeviceSettings(
    private val type: SettingType,
    private val slot: Int,
    private val startTime: Long,
    private val label: String,
    private val timeoutMs: Long,
    private val retryDelayMs: Long,
    private val limit: Long,
    private val tag: String,
    private val minVersion: Int?,
    private val maxVersion: Int?
) : ProfileBase(
    Event.EventType.DEVICE_SETTINGS,
    StringDecoder.decode("", '\u008c', '\u0005') to type.name,
    StringDecoder.decode("", '\u00da', '\u0000') to slot,
    StringDecoder.decode("", 'r', '\u0002') to startTime,
    StringDecoder.decode("", '\u00dd', '\u0000') to label,
    StringDecoder.decodeExtended("", '\u00f2', ';', '\u0000') to timeoutMs,
    StringDecoder.decodeExtended("", 'A', '!', '\u0002') to retryDelayMs,
    StringDecoder.decode("", '\u0087', '\u0005') to limit,
    StringDecoder.decode("", '\u001c', '\u0000') to tag,
    StringDecoder.decodeExtended("", '8', 'v', '\u0001') to (minVersion ?: -1),
    StringDecoder.decode("", '\u00b3', '\u0000') to (maxVersion ?: -1)
) {

    /**
     * Builds settings without version bounds; both are null, so their attributes read -1.
     */
    constructor(
        type: SettingType,
        slot: Int,
        startTime: Long,
        label: String,
        timeoutMs: Long,
        retryDelayMs: Long,
        limit: Long,
        tag: String
    ) : this(type, slot, startTime, label, timeoutMs, retryDelayMs, limit, tag, null, null)

    /**
     * Each access returns a new unmodifiable single-entry map with a count of one.
     */
    override val defaultCounts: Map<String, Number>
        get() = Collections.singletonMap(StringDecoder.decode("", 'H', '\u0001'), 1)

    /**
     * These keys are public mutable static fields; reassigning one does not change the attribute
     * keys above, which come from separate StringDecoder calls.
     */
    companion object {
        @JvmField var KEY_ALPHA: String = StringDecoder.decode("", '\u00e2', '\u0001')
        @JvmField var KEY_BETA: String = StringDecoder.decode("", '\u001a', '\u0005')
        @JvmField var KEY_GAMMA: String = StringDecoder.decode("", 'V', '\u0000')
        @JvmField var KEY_DELTA: String = StringDecoder.decodeExtended("", '\u00f6', '\u00b7', '\u0000')
        @JvmField var KEY_EPSILON: String = StringDecoder.decode("", '\u0014', '\u0003')
        @JvmField var KEY_ZETA: String = StringDecoder.decodeExtended("", '8', '\u00c3', '\u0000')
        @JvmField var KEY_ETA: String = StringDecoder.decode("", '(', '\u0002')
        @JvmField var KEY_THETA: String = StringDecoder.decodeExtended("", '\u00a0', 'Q', '\u0000')
        @JvmField var KEY_IOTA: String = StringDecoder.decode("", '\u00e6', '\u0001')
        @JvmField var KEY_KAPPA: String = StringDecoder.decodeExtended("", 'd', '\u0089', '\u0001')
        @JvmField var KEY_LAMBDA: String = StringDecoder.decodeExtended("", '\u009a', '\u00df', '\u0003')
        @JvmField var KEY_MU: String = StringDecoder.decodeExtended("", '\u00c4', '+', '\u0002')
    }
}
