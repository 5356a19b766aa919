/*
 * Event of category INDEXED_PROFILE whose only attribute maps KEY to the constructor index.
 */
package app.ble.scan

class IndexedProfile(index: Int) : ProfileBase(
    Event.EventType.INDEXED_PROFILE,
    KEY to index
) {
    companion object {
        val KEY = StringDecoder.decode("", ' ', '\u0004')
    }
}
