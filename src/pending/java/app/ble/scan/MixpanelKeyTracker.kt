/*
 * Reports key metadata, device state and event outcomes to an analytics client as super properties
 * and tracked events. Construction builds a session manager keyed by the concatenated key
 * metadata, obtains the client and reads the debuggable flag, then registers the device properties
 * at once. Incoming events pass through the filters in list order, and each surviving eligibility
 * event sends its scope as the identity. A status report first registers the scope as a property,
 * then feeds a profile event through the same filter path when the session manager tracks that
 * status.
 */
package app.ble.scan

import android.content.Context
import android.content.pm.ApplicationInfo

import com.assaabloy.mobilekeys.api.EventParameters
import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class MixpanelKeyTracker(
    context: Context,
    private val keyMetadata: KeyMetadata,
    private val keyConfig: KeyConfig,
    private val eventName: String,
    private val eventParameters: EventParameters,
    private val filters: List<EventFilter>
) : EventDispatcher {

    /**
     * The session manager is keyed by the same concatenated metadata string that is also sent as a
     * device property.
     */
    private val sessionManager = SessionManager(
        buildKeyMetadataString(keyMetadata),
        PreferencesFactory.createPreferences(context)
    )

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these fields must
     * stay above the init block; sendDeviceProperties reads the client and the debuggable flag
     * when init calls it.
     */
    private val mixpanelApi: MixpanelAPI = createMixpanelApi(context)
    private val debuggable = isDebuggable(context)
    private val logger: Logger = LoggerFactory.getLogger(MixpanelKeyTracker::class.java)!!

    init {
        sendDeviceProperties()
    }

    private fun createMixpanelApi(context: Context): MixpanelAPI {
        return MixpanelAPI.getInstance(context, StringDecoder.decodeWide("", '\u009f', '\u000f', '\u0001'))
    }

    override fun sendIdentity(identity: String) {
        mixpanelApi.registerSuperPropertiesMap(buildParams(identity))
    }

    override fun sendDeviceProperties() {
        val v1 = mutableMapOf<String, Any>(
            StringDecoder.decodeNarrow("", 'l', '\u0003') to eventName,
            StringDecoder.decodeWide("", '\u00d7', 'e', '\u0000') to keyMetadata.getPart4(),
            StringDecoder.decodeNarrow("", 'g', '\u0005') to buildKeyMetadataString(keyMetadata),
            StringDecoder.decodeNarrow("", '\u00e9', '\u0004') to keyMetadata.isValid(),
            StringDecoder.decodeWide("", '\u00b6', '#', '\u0000') to isFlagEnabled(),
            StringDecoder.decodeNarrow("", 'U', '\u0003') to debuggable
        )
        // A present value is converted with toShort, which keeps only the low 16 bits of an
        // integer (70000 becomes 4464); when the value is absent, a super property is unregistered
        // instead.
        val validityMinutes = eventParameters.customEventValue()
        if (validityMinutes != null) {
            v1[StringDecoder.decodeNarrow("", '\u00ff', '\u0005')] = validityMinutes.toShort()
        } else {
            mixpanelApi.unregisterSuperProperty(StringDecoder.decodeNarrow("", 'f', '\u0003'))
        }

        // Registering after the optional entry is added sends the whole map in a single call.
        mixpanelApi.registerSuperPropertiesMap(v1)
    }

    /**
     * True when any masked bit is set: flags 0b0110 with mask 0b0010 gives true, and a zero mask
     * always gives false.
     */
    fun hasFlag(flags: Int, flagMask: Int) = (flags and flagMask) != 0

    override fun processEvent(event: Event<*>) {
        forEachFilteredEvent(event, ::processFilteredEvent)
    }

    // Runs the event through every filter in turn and hands each surviving event to the action.
    private fun forEachFilteredEvent(event: Event<*>, action: (Event<*>) -> Unit) {
        // Each filter receives the previous filter's output, so the list order matters; with an
        // empty list the original event alone reaches the action.
        var filteredEvents: Iterable<Event<*>> = EventIterables.of(event)
        for (filter in filters) {
            filteredEvents = filter.filter(filteredEvents)
        }
        for (filteredEvent in filteredEvents) {
            action(filteredEvent)
        }
    }

    private fun processFilteredEvent(filteredEvent: Event<*>) {
        // Only EligibilityIdentified events are acted on; a null scope sends no identity.
        when (filteredEvent) {
            is EligibilityIdentified -> filteredEvent.eligibility.scope?.let(::sendIdentity)
        }
    }

    override fun trackSessionEvent(eventType: Event.EventType) {
        mixpanelApi.track(eventType.getName())
    }

    @Throws(IllegalAccessException::class, NoSuchMethodException::class)
    override fun trackStatus(scope: String, status: Int) {
        // A non-null scope yields a two-entry map.
        val statusValue = buildParams(scope)

        mixpanelApi.registerSuperPropertiesMap(statusValue)

        when {
            sessionManager.isTracked(status) -> processEvent(
                IndexedProfile(status)
            )
        }
    }

    private fun isDebuggable(context: Context): Boolean {
        val flags = context.applicationInfo.flags
        return hasFlag(flags, ApplicationInfo.FLAG_DEBUGGABLE)
    }

    private fun buildParams(
        identity: String?
    ): MutableMap<String, Any> {
        return mutableMapOf<String, Any>().apply {
            // A null identity leaves out its key, but the second entry is always added with an
            // empty string value.
            if (identity != null) put(
                StringDecoder.decodeNarrow("", '\u0015', '\u0002'),
                identity
            )

            put(StringDecoder.decodeNarrow("", '$', '\u0000'), "")
        }
    }

    private fun buildKeyMetadataString(metadata: KeyMetadata): String {
        // Parts are joined without separators, so parts "ab", "c", "" and "d" give "abcd", the
        // same string that "a", "bc", "d" and "" would give.
        return "${metadata.getPart1()}${metadata.getPart2()}${metadata.getPart3()}${metadata.getPart4()}"
    }

    companion object {
        private fun isFlagEnabled(): Boolean {
            return false
        }
    }
}
