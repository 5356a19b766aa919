package app.ble.scan

import android.content.Context
import com.assaabloy.mobilekeys.api.EventReceiver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app-wide bus of the reader connection events: a receiver registered for an event type gets,
 * on the publishing thread, each published event of that type.
 */
class ReceiverRegistry private constructor() {

    private val receivers = CopyOnWriteArrayList<Pair<EventReceiver, Class<*>>>()

    fun register(receiver: EventReceiver, eventType: Class<*>) {
        receivers += receiver to eventType
    }

    fun unregister(receiver: EventReceiver, eventType: Class<*>) {
        receivers.remove(receiver to eventType)
    }

    fun publish(event: Any?) {
        if (event == null) return
        for ((receiver, type) in receivers) {
            if (type.isInstance(event)) receiver.onEvent(event)
        }
    }

    /** Publishes what a session found on the way (a status word's info event). */
    fun notifyResult(event: Any?) = publish(event)

    companion object {
        private val instance = ReceiverRegistry()

        @JvmStatic
        fun getInstance(context: Context): ReceiverRegistry = instance
    }
}
