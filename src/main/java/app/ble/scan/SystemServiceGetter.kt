/*
 * Function that looks up an Android system service by name through the given Context.
 */
package app.ble.scan

import android.content.Context

class SystemServiceGetter(
    private val context: Context
) : (String) -> Any? {

    override fun invoke(serviceName: String): Any? {
        return context.getSystemService(serviceName)
    }

}
