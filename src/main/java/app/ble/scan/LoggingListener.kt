/*
 * Implements EventDispatcher with callbacks that have no effect, so it can stand in wherever a
 * dispatcher is required; onEvent only reads the event's category name and discards the value.
 */
package app.ble.scan

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * [EventDispatcher] whose callbacks have no effect.
 */
class LoggingListener : EventDispatcher {

    private val logger: Logger = LoggerFactory.getLogger(LoggingListener::class.java)!!

    override fun onStart() = Unit

    override fun onEvent(event: Event) {
        event.category.name
    }

    override fun onProgress(message: String, progress: Int) = Unit

    override fun onStatus(status: Event.EventType) = Unit

    override fun onMessage(message: String) = Unit
}
