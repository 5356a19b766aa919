/*
 * Keeps the set of event-type names that may pass the filter. It starts from names stored in
 * preferences, or from every event type's name when none are stored, and at construction starts
 * fetching a fresh set from a server address built from device details and the app name. The
 * download runs as an async task on an executor, and its FilterUpdateCallback replaces eventFilter
 * and saves the new names back to the same preferences. Until that callback runs, filterEvent uses
 * the old set, and a failed request is ignored, leaving the old set in place.
 */
package app.ble.scan

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import org.slf4j.LoggerFactory
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.concurrent.Executor

class EventFilterStore(
    context: Context,
    appName: String,
    internal val preferences: SharedPreferences,
    private val requestFactory: HttpClient,
    private val baseUrl: String? = appendAgentToUrl(DeviceInfo.getServerUrl(context), appName),
    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
) : EventFilterSource {

    constructor(context: Context, appName: String) : this(
        context,
        appName,
        PreferencesFactory.getPreferences(context),
        BaseHttpClient()
    )

    /**
     * Read by filterEvent on the calling thread and replaced from the download callback; nothing
     * here synchronizes the two.
     */
    internal var eventFilter: ValidEventFilter

    init {
        eventFilter = ValidEventFilter(
            preferences.getStringSet(
                StringDecoder.decodeKeyed("", 's', '\u001c', '\u0000'),
                defaultEventNames()
            )!!
        )
        // Runs last in init so eventFilter already holds the stored or default set before any
        // callback can replace it.
        startFilterDownload()
    }

    private fun startFilterDownload() {
        // When the address could not be built, baseUrl is null, no download starts, and the stored
        // or default filter stays in force.
        baseUrl?.apply {
            executeTask(
                createAsyncTask(
                    requestFactory.createRequest(this, HttpClient.HttpMethod.GET),
                    { _: Throwable -> },
                    FilterUpdateCallback(this@EventFilterStore)
                )
            )
        }
    }

    private fun executeTask(asyncTask: AsyncTask<Void, Void, *>) {
        // Runs the task on the injected executor, by default AsyncTask's thread pool, with an
        // empty parameter array.
        asyncTask.executeOnExecutor(executor, *arrayOfNulls(0))
    }

    /**
     * Fallback set for when nothing is stored yet, so every event type passes until a server list
     * has been saved.
     */
    private fun defaultEventNames(): Set<String> {
        val eventNames = HashSet<String>()
        for (eventType in Event.EventType.values()) {
            eventNames.add(eventType.eventName())
        }
        return eventNames
    }

    override fun filterEventList(events: Iterable<Event>): List<Event> {
        return super.filterEventList(events)
    }

    override fun filterEvent(event: Event): Event? {
        // An event whose type name is missing from the current set is dropped by returning null.
        return if (eventFilter.events.contains(event.eventType().eventName())) event else null
    }

    companion object {
        private val logger = LoggerFactory.getLogger(EventFilterStore::class.java)

        /**
         * Rebuilds the URL from protocol, host, port and path, appends the agent string to the
         * path, and drops any query or fragment. A port of -1 (none given) stays absent, and the
         * multi-argument URI constructor percent-encodes illegal characters, so a model name like
         * "A B" becomes "A%20B". Either parse exception yields null.
         */
        private fun appendAgentToUrl(url: String, appName: String): String? {
            val userAgent = buildUserAgent(appName)
            var result: String? = null
            try {
                val urlInstance = URL(url)

                result = URI(
                    urlInstance.protocol,
                    null,
                    urlInstance.host,
                    urlInstance.port,
                    urlInstance.path + userAgent,
                    null,
                    null
                ).toURL().toExternalForm()
            } catch (ignored: MalformedURLException) {
                // An unusable address leaves the result null
                logger
            } catch (ignored: URISyntaxException) {
                logger
            }

            return result
        }

        /**
         * Joins manufacturer, model and OS release with slashes between two fixed segments, then
         * appends the app name and a trailing slash.
         */
        private fun buildUserAgent(appName: String): String {
            return java.lang.StringBuilder(StringDecoder.decode("", '\u001d', '\u0000'))
                .append(Build.MANUFACTURER)
                .append('/')
                .append(Build.MODEL)
                .append('/')
                .append(Build.VERSION.RELEASE)
                .append(StringDecoder.decodeKeyed("", '\u00d6', 'K', '\u0001'))
                .append(appName)
                .append('/')
                .toString()
        }
    }
}
