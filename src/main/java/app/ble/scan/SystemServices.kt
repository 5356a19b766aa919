/*
 * Looks up Android system service objects by their class through the application context, and
 * separately wraps a block in a CallbackTask and starts it. resolveSystemService checks the
 * reified type against a fixed table, gets a service name from a StringDecoder call for that type,
 * then asks the application context for that service and casts it back to the requested type. Any
 * type not in the table throws UnsupportedSystemServiceException with the class's simple name.
 * runInBackground does not use the lookup.
 */
@file:JvmName("SystemServices")

package app.ble.scan

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

/**
 * T must be reified so that T::class can be read at runtime, and reified type parameters require
 * the function to be inline.
 */
private inline fun <reified T> resolveSystemService(context: Context): T {
    // Looking up through the application context avoids keeping a reference to a short-lived
    // context, such as an Activity, that the caller passed in.
    val appContext = context.applicationContext

    // Maps the requested service class to its encoded system service name
    val serviceName = when (T::class) {
        // Branches compare KClass values for equality, so only these exact classes match and a
        // subclass of a listed manager goes to the else branch. The name is decoded again on every
        // call and is never cached.
        PowerManager::class -> StringDecoder.decodeTwoKeys("", '@', '\u00a4', '\u0003')
        WindowManager::class -> StringDecoder.decodeTwoKeys("", 'H', '\u00f7', '\u0001')
        LayoutInflater::class -> StringDecoder.decodeOneKey("", '\u009d', '\u0003')
        ActivityManager::class -> StringDecoder.decodeOneKey("", '\u00af', '\u0001')
        AlarmManager::class -> StringDecoder.decodeTwoKeys("", '\u00d4', '\u0086', '\u0003')
        NotificationManager::class -> StringDecoder.decodeOneKey("", 'w', '\u0005')
        KeyguardManager::class -> StringDecoder.decodeTwoKeys("", '\b', '\u0094', '\u0002')
        LocationManager::class -> StringDecoder.decodeTwoKeys("", '\u00e1', 'o', '\u0001')
        SearchManager::class -> StringDecoder.decodeTwoKeys("", 'b', '\u0090', '\u0001')
        Vibrator::class -> StringDecoder.decodeOneKey("", '\u00ac', '\u0002')
        ConnectivityManager::class -> StringDecoder.decodeOneKey("", '(', '\u0001')
        WifiManager::class -> StringDecoder.decodeOneKey("", '\u00ee', '\u0002')
        AudioManager::class -> StringDecoder.decodeOneKey("", '\u00fc', '\u0000')
        MediaRouter::class -> StringDecoder.decodeTwoKeys("", '0', '\u00b4', '\u0002')
        TelephonyManager::class -> StringDecoder.decodeOneKey("", '\b', '\u0002')
        InputMethodManager::class -> StringDecoder.decodeOneKey("", '\u0011', '\u0003')
        UiModeManager::class -> StringDecoder.decodeOneKey("", '\u00d6', '\u0002')
        DownloadManager::class -> StringDecoder.decodeOneKey("", '\u00c6', '\u0000')
        BluetoothManager::class -> StringDecoder.decodeTwoKeys("", '\r', '\u00bc', '\u0000')
        BatteryManager::class -> StringDecoder.decodeTwoKeys("", '\u00c8', '\u0084', '\u0002')
        JobScheduler::class -> StringDecoder.decodeOneKey("", '{', '\u0005')
        SubscriptionManager::class -> StringDecoder.decodeOneKey("", '\u00d6', '\u0005')
        NetworkStatsManager::class -> StringDecoder.decodeOneKey("", '\u0018', '\u0001')
        else -> throw UnsupportedSystemServiceException(T::class.simpleName!!)
    }

    // Because T is reified, this cast is checked at runtime, so a service object of a different
    // class fails here with ClassCastException.
    return appContext.getSystemService(serviceName) as T
}

/**
 * Each call creates a new CallbackTask around the block and calls execute on it once.
 */
fun runInBackground(block: () -> Unit) {
    CallbackTask(block).execute()
}
