/*
 * Forwards registry-delivered events to one typed listener through a callback. Registering stores
 * the listener and subscribes this receiver for a single event class, and unregistering reverses
 * both. Events that arrive while no listener is stored are dropped.
 */
package app.ble.scan

import android.content.Context

import com.assaabloy.mobilekeys.api.EventReceiver

open class ListenerEventReceiver<ListenerType>(context: Context, private val eventType: Class<*>, private val callback: Listener<ListenerType>) : EventReceiver {
    private var listener: ListenerType? = null

    private val receiverRegistry: ReceiverRegistry = ReceiverRegistry.getInstance(context.applicationContext)

    override fun onEvent(event: Any) {
        // The property is copied into a local so the null check and the callback see the same
        // listener.
        val listener = this.listener
        if (listener != null) {
            callback.eventReceived(listener, event)
        }
    }

    open fun registerReceiver(listener: ListenerType) {
        this.listener = listener
        receiverRegistry.register(this, eventType)
    }

    open fun unregisterReceiver() {
        // The listener is cleared before unsubscribing, so an event delivered in between is
        // ignored rather than forwarded.
        listener = null
        receiverRegistry.unregister(this, eventType)
    }


    interface Listener<in T> {
        fun eventReceived(listener: T, event: Any)
    }

}
