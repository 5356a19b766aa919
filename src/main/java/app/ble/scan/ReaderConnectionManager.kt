/*
 * Implements the reader connection controller using a scan configuration, NFC parameters and a
 * network reader controller. Listing and opening readers go through the configuration's root
 * opening trigger. HCE is switched by enabling or disabling the HCE service component, and network
 * openings via NFC are switched through the NFC tag reader activity. Background scanning starts
 * the BLE scan service only once this app's process is in the foreground, retrying on a delayed
 * handler. startScanning and stopScanning share that handler's queue and clear it before acting.
 */
package app.ble.scan

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.Notification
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
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.Handler
import android.os.PowerManager
import android.os.Process
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ServiceNotInForegroundException
import com.assaabloy.mobilekeys.api.hce.HceService
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil

import kotlin.reflect.KClass

import org.slf4j.LoggerFactory

class ReaderConnectionManager(context: Context, override val scanConfiguration: ScanConfiguration, override val nfcParameters: NfcParameters, val networkReaderController: NetworkReaderController
) : ReaderConnectionController {

    private val logger = LoggerFactory.getLogger(ReaderConnectionManager::class.java)
    private var applicationContext: Context = context.applicationContext
    /**
     * This is read from the network controller on every access and is never cached.
     */
    override val networkParameters: NetworkParameters
        get() {
            return networkReaderController.networkConfiguration()
        }
    /**
     * The no-argument Handler binds to the looper of the thread that first touches this property,
     * which is the first startScanning or stopScanning call.
     */
    private val handler: Handler by lazy(::Handler)


    override fun countReaders(): Int {
        // This builds the full reader list only to take its size, so it always matches
        // listReaders().size.
        return scanConfiguration.rootOpeningTrigger.listReaders().size
    }

    override fun disableHce() {
        // Below KitKat the call does nothing, so HCE state is left as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidComponentUtil.toggleComponent(applicationContext, HceService::class.java, false)
        }
    }

    override fun disableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(false)
    }

    override fun enableHce() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidComponentUtil.toggleComponent(applicationContext, HceService::class.java, true)
        }
    }

    override fun enableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(true)
    }

    override fun isScanning(): Boolean {
        // This reports whether the scan service is running, as judged by AndroidComponentUtil, not
        // whether any reader has been found.
        return AndroidComponentUtil.isServiceRunning(applicationContext, BleScanService::class.java)
    }

    override fun listReaders(): List<Reader> {
        return scanConfiguration.rootOpeningTrigger.listReaders()
    }

    override fun openNetworkReader(url: String) {
        // Uri.parse does not validate its input, so a malformed string still reaches the network
        // controller.
        networkReaderController.openNetworkReader(Uri.parse(url))

    }
    override fun openReader(reader: Reader, openingType: OpeningType) {
        scanConfiguration.rootOpeningTrigger.openReader(reader, openingType)
    }

    override fun startForegroundScanning(notification: Notification?) {
        // A null notification is rejected before the foreground service is asked to start.
        if (notification == null) {
            throw IllegalArgumentException(StringDecoder.decode("", '\u008e', '\u0005'))
        }
        BleScanService.startForegroundScanning(applicationContext, notification)
    }
    override fun startScanning() {

        // When background scanning is not allowed, this throws at once, before any foreground
        // check or retry.
        if (!scanConfiguration.allowBackgroundScanning()) {
            throw ServiceNotInForegroundException(StringDecoder.decode("", '\u0017', '\u0001'))
        }
        // Pending retries from an earlier start are dropped so that two retry chains never run at
        // once.
        handler.removeCallbacksAndMessages(null)
        // With 3 retries the foreground check runs at most four times, at about 0, 200, 400 and
        // 600 ms. If the app is still in the background after the last check, scanning is silently
        // not started.
        doScan(3)
    }

    override fun stopScanning() {
        // Clearing the queue first stops a delayed doScan from restarting the service after this
        // stop.
        handler.removeCallbacksAndMessages(null)
        BleScanService.stopScanning(applicationContext)
    }
    /**
     * Each call either starts the service or schedules itself again with one fewer retry. At zero
     * retries it stops without reporting failure.
     */
    private fun doScan(retryCount: Int) {

        if (isAppForeground()) {
            BleScanService.startScanning(applicationContext)
        } else if (retryCount > 0) {
            handler.postDelayed({ doScan(retryCount - 1) }, 200)
        }

    }
    /**
     * Looks up this process in the running-process list and treats it as foreground only if its
     * importance is IMPORTANCE_FOREGROUND or more important.
     */
    private fun isAppForeground(): Boolean {

        val context = applicationContext.applicationContext
        val getService: (String) -> Any? = { context.getSystemService(it) }
        // The service name is chosen by matching this class, so the ActivityManager entry supplies
        // the name passed to getSystemService.
        val serviceClass: KClass<*> = ActivityManager::class
        // Resolves the system service name for the requested manager class
        val serviceName = when (serviceClass) {
            PowerManager::class -> StringDecoder.decodeKeyed("", 'N', '\u0015', '\u0002')
            WindowManager::class -> StringDecoder.decodeKeyed("", '\u0095', 'M', '\u0000')
            LayoutInflater::class -> StringDecoder.decode("", '\u00e0', '\u0003')
            ActivityManager::class -> StringDecoder.decode("", 'N', '\u0003')
            AlarmManager::class -> StringDecoder.decode("", '\u0008', '\u0002')
            NotificationManager::class -> StringDecoder.decode("", 'Z', '\u0001')
            KeyguardManager::class -> StringDecoder.decode("", '\u00e9', '\u0005')
            LocationManager::class -> StringDecoder.decodeKeyed("", 'A', '\u00bf', '\u0000')
            SearchManager::class -> StringDecoder.decode("", '\u00bb', '\u0001')
            Vibrator::class -> StringDecoder.decode("", '\u00f4', '\u0004')
            ConnectivityManager::class -> StringDecoder.decodeKeyed("", '\u000b', 'F', '\u0000')
            WifiManager::class -> StringDecoder.decode("", '\u000b', '\u0001')
            AudioManager::class -> StringDecoder.decode("", '\u00fb', '\u0004')
            MediaRouter::class -> StringDecoder.decodeKeyed("", 'y', '\u0091', '\u0003')
            TelephonyManager::class -> StringDecoder.decode("", '\u000a', '\u0002')
            InputMethodManager::class -> StringDecoder.decode("", '\u008e', '\u0001')
            UiModeManager::class -> StringDecoder.decodeKeyed("", '\u00ae', '\u0086', '\u0000')
            DownloadManager::class -> StringDecoder.decode("", 'x', '\u0005')
            BluetoothManager::class -> StringDecoder.decodeKeyed("", 'u', '\u00c1', '\u0000')
            BatteryManager::class -> StringDecoder.decodeKeyed("", '\u00de', '\u00f7', '\u0003')
            JobScheduler::class -> StringDecoder.decode("", '\u00a0', '\u0003')
            SubscriptionManager::class -> StringDecoder.decode("", 'x', '\u0000')
            NetworkStatsManager::class -> StringDecoder.decode("", '\u00dc', '\u0004')
            else -> throw UnsupportedServiceException(ActivityManager::class.simpleName!!)
        }

        val activityManager = getService(serviceName) as ActivityManager
        // The list may be null, and the null-safe calls below turn that into false.
        val runningProcesses = activityManager.runningAppProcesses

        val processInfo = runningProcesses?.firstOrNull { it.pid == Process.myPid() }
        // Lower importance values mean more important processes, so IMPORTANCE_FOREGROUND (100)
        // passes, while a visible process (200) or a missing entry gives false.
        return processInfo?.importance?.let { it <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND } ?: false

    }

}
