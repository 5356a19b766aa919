/*
 * Event of category FALLBACK_PROFILE with no attributes, whose default counts map KEY to minus
 * one.
 */
package app.ble.scan

class FallbackProfile : ProfileBase(Event.EventType.FALLBACK_PROFILE) {
    override val defaultCounts: Map<String, Number>
        get() = mapOf(KEY to -0x1)

    companion object {
        val KEY = StringDecoder.decodeExtended("", '\u001f', '3', '\u0002')
    }
}
