package app.ble.scan

import org.c.b_2
import org.c.c_2

/**
 * [EventDispatcher] whose callbacks have no effect.
 */
class LoggingListener : EventDispatcher {

    private val logger: b_2 = c_2.a(LoggingListener::class.java)!!

    override fun onStart() = Unit

    override fun onEvent(event: Event) {
        event.category.name
    }

    override fun onProgress(message: String, progress: Int) = Unit

    override fun onStatus(status: Event.EventType) = Unit

    override fun onMessage(message: String) = Unit
}
