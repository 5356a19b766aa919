/*
 * Handles the filter download response. On success it parses the body as JSON into a
 * ValidEventFilter, makes it the store's live filter, and saves its event names to the store's
 * preferences. Unsuccessful responses change nothing.
 */
package app.ble.scan

import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import com.google.gson.Gson
import strings.LookupStrings
import java.lang.reflect.InvocationTargetException

class FilterUpdateCallback(private val owner: EventFilterStore) : (HttpResponse) -> Unit {

    override fun invoke(response: HttpResponse) {
        handleResponse(response)
    }

    private fun handleResponse(httpResponse: HttpResponse) {
        if (httpResponse.isSuccessful()) {
            val validEventFilter: ValidEventFilter = Gson().fromJson(
                httpResponse.body(),
                ValidEventFilter::class.java
            )
            // The in-memory filter is swapped before saving, so it takes effect even if getting
            // the editor below throws.
            owner.eventFilter = validEventFilter

            val editMethod = SharedPreferences::class.java.getMethod(LookupStrings.decodeKeyed("", 'W', '&', '\u0000'))
            val editor = try {
                // The editor is obtained reflectively; unwrapping InvocationTargetException
                // rethrows the invoked method's own exception instead of the reflection wrapper.
                editMethod.invoke(owner.preferences)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            (editor as SharedPreferences.Editor).putStringSet(
                StringDecoder.decode("", '\u008c', '\u0002'),
                owner.eventFilter.events
            )
                .apply()
        }
    }
}
