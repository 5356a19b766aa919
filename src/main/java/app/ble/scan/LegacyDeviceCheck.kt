/*
 * Returns true only below Android N when the manufacturer or brand matches one decoded name,
 * ignoring case; invoking the object does the same.
 */
package app.ble.scan

import android.os.Build

object LegacyDeviceCheck : () -> Boolean {

    fun isLegacyVendorDevice(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            listOf(Build.MANUFACTURER, Build.BRAND).any {
                it.equals(StringCipher.decode("", '\u00ec', '\u0005'), ignoreCase = true)
            }
        } else false
    }

    override fun invoke(): Boolean = isLegacyVendorDevice()
}
