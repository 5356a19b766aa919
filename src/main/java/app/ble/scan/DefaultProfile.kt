/*
 * Event of category DEFAULT_PROFILE with no attributes, whose default counts map KEY to one.
 */
package app.ble.scan

class DefaultProfile : ProfileBase(Event.EventType.DEFAULT_PROFILE) {
    override val defaultCounts: Map<String, Number>
        get() = mapOf(KEY to 1)

    companion object {
        val KEY = StringDecoder.decodeExtended("", '\u00da', 'g', '\u0002')
    }
}
