package app.ble.scan

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil
import java.util.concurrent.atomic.AtomicBoolean
import org.slf4j.LoggerFactory

/**
 * Automatic BLE scan service for mobile keys.
 */
abstract class BleScanService2 : Service() {
    companion object
    {
        @JvmField
        val ExtraNotification: String = StringCipher.decodeShifted("", '\u00d3', '\u0003')
        @JvmField
        val ExtraStop: String = StringCipher.decodeShifted("", '\u0006', '\u0001')

        private val started = AtomicBoolean(false)
        private val companionClass = LoggerFactory.getLogger(Companion::class.java)!!

        /**
         * Call this to stop and destroy service
         */
        @JvmStatic
        fun stopScanning(context: Context)
        {
            if (!this.started.compareAndSet(true, false))
                companionClass
            else
            {
                companionClass
                context.stopService(Intent(context, BleScanService::class.java))
                AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, false)
            }
        }
        private var notificationId = 432
    }
    private var scanner: ScanModeController? = null
    private var scanState: ConnectionExecutor? = null
    /** Notification shown while the service runs in the foreground. */
    private var foregroundNotification: Notification? = null

    /**
     * Override this method to use different API instance.
     */
    open fun getMobileKeys(): MobileKeys {
        // You can pass own MobileKeys instance here
        return MobileKeysApi.getInstance().getMobileKeys()
    }
    /**
     * Override this method to use different API instance.
     */
    open fun getReaderConnectionController(): ReaderConnectionController {
        // You can pass own ReaderConnectionController instance here
        return MobileKeysApi.getInstance().getReaderConnectionController()
    }

    open fun getScanConfiguration(): ScanConfiguration {
        // You can pass configuration here if you want to configure own scan, but then you have to do all configuration by overriding whole method
        return getReaderConnectionController().scanConfiguration
    }

    // Can be overridden
    open fun createScanner(configuration: ScanConfiguration, executor: ConnectionExecutor): ScanModeController {
        return ScanModeController(
            applicationContext,
            configuration,
            executor,
            getMobileKeys()
        )
    }

    /**
     * Binding is not supported, always returns null.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        val scanner = this.scanner
        if (scanner != null) {
            scanner.activateMode {
                this.scanState = null
            }
        }
    }

    // Called when something starts this as a service
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null)
        {
            val not = intent.getParcelableExtra<Notification>(ExtraNotification);
            if (not != null) {
                this.foregroundNotification = not
                startForeground(notificationId, not)
            }
            else if (intent.hasExtra(ExtraStop))
            {
                // remove
                stopForeground(true)
                this.foregroundNotification = null
            }
            else if (this.foregroundNotification != null)
            {
                startForeground(notificationId, this.foregroundNotification!!)
            }
        }
        val isAfterFirstStart = started.compareAndSet(false, true)
        if (!BleSupportHelper.hasBlePermission(this) || !MobileKeysApi.getInstance().isInitialized() || !BleSupportHelper.supportsBle(this)) {
            // No need to scan
            started.set(false)
            this.stopSelf()
            return START_STICKY
        }
        if (isAfterFirstStart) {
            this.scanState = ConnectionExecutor.create(StringCipher.decodeShifted("", '_', '\u0004'))
            val scanner: ScanModeController = createScanner(getScanConfiguration(), scanState!!)
            scanner.refreshModes()
            scanner.reapplyMode()
            this.scanner = scanner
        }
        return START_STICKY
    }
}
