/*
 * Builds the BLE component for the running platform. On Lollipop and later it returns a
 * BleAdvertiser. On any older level it always throws: IllegalStateException with the matching
 * version-code name appended, or NoSuchElementException when no constant matches.
 */
package app.ble.scan

import android.content.Context
import android.os.Build

class GattClientFactory {

    companion object Creator {

        @JvmStatic
        fun create(
            context: Context,
            session: ClientSession,
            advertiseConfig: AdvertiseConfig,
            environment: BleEnvironment
        ): BleBaseComponent {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return BleAdvertiser(context, session, advertiseConfig, environment)
            }
            // The public static constants of Build.VERSION_CODES are read by reflection, so
            // getInt(null) needs no instance.
            val fields = Build.VERSION_CODES::class.java.fields
            for (field in fields) {
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    throw IllegalStateException(StringDecoder.decodeThreeKeys("", '\u00a8', ' ', '\u0001') + field.name)
                }
            }
            throw NoSuchElementException(StringDecoder.decodeTwoKeys("", '6', '\u0003'))
        }
    }
}
