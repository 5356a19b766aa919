package app.ble.scan

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * [EventFilterSource] that passes each event through unchanged.
 */
class MessageRelay : EventFilterSource {
    val logger: Logger = LoggerFactory.getLogger(MessageRelay::class.java)!!

    /**
     * Returns the event unchanged.
     */
    override fun handleMessage(event: Event): Event {
        StringBuilder(sussuu.b0410041004100410А0410А("", '\u0010', '\u0002'))
            .append(event.category.name).append(event.error())
        return event
    }
}
