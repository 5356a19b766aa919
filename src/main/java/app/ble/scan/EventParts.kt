package app.ble.scan

/** Something that happened in the SDK, for its event dispatcher and the event filters. */
interface Event {
    val category: EventType
    val attributes: Map<String, Any>
    val defaultCounts: Map<String, Number>

    fun eventType() = category

    /** The attributes of an error event; empty for other events. */
    fun error(): String = if (category == EventType.ERROR) attributes.toString() else ""

    enum class EventType {
        ERROR, DISCONNECT, INDEXED_PROFILE, DEFAULT_PROFILE, FALLBACK_PROFILE, LIST_QUERY, STRING_LIST, DEVICE_SETTINGS;

        fun eventName() = name.lowercase()
        fun getName() = eventName()
    }
}

/** Told of the SDK's events; each member does nothing unless an implementation says otherwise. */
interface EventDispatcher {
    fun onStart() {}
    fun onEvent(event: Event) {}
    fun onProgress(message: String, progress: Int) {}
    fun onStatus(status: Event.EventType) {}
    fun onMessage(message: String) {}
    fun dispatch(event: Event) = onEvent(event)
    fun processEvent(event: Event) = onEvent(event)
    fun trackSessionEvent(eventType: Event.EventType) = onStatus(eventType)
    fun trackStatus(scope: String, status: Int) {}
    fun sendIdentity(identity: String) {}
    fun sendDeviceProperties() {}
}

/** Passes on, changes or drops events. */
interface EventFilterSource {
    fun handleMessage(event: Event): Event = event
    fun filterEvent(event: Event): Event? = handleMessage(event)
    fun filterEventList(events: Iterable<Event>): List<Event> = events.mapNotNull { filterEvent(it) }
}
