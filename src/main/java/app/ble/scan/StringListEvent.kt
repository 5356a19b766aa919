package app.ble.scan

/**
 * Event carrying the descriptions that [ApduBatchProcessor] found pending.
 */
class StringListEvent(items: List<String>) : ProfileBase(
    Event.EventType.STRING_LIST,
    sussuu.b0410041004100410А0410А("", '\u00b2', '\u0002') to items
) {
    companion object {
        @JvmField
        val name: String = sussuu.b0410ААА04100410А("", 'N', '\u00c9', '\u0003')
    }
}
