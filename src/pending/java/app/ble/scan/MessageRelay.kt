package app.ble.scan

import org.c.b_2
import org.c.c_2

/**
 * [EventFilterSource] that passes each event through unchanged.
 */
class MessageRelay : EventFilterSource {
    val logger: b_2 = c_2.a(MessageRelay::class.java)!!

    /**
     * Returns the event unchanged.
     */
    override fun handleMessage(event: Event): Event {
        StringBuilder(sussuu.b0410041004100410А0410А("", '\u0010', '\u0002'))
            .append(event.category.name).append(event.error())
        return event
    }
}
