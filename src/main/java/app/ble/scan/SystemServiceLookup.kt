/*
 * Looks up an Android system service by name through the held Context, returning null for unknown
 * names.
 */
package app.ble.scan

import android.content.Context
import kotlin.jvm.functions.Function1

class SystemServiceLookup(private val context: Context) : Function1<String, Any?> {
    override fun invoke(name: String): Any? = context.getSystemService(name)
}
