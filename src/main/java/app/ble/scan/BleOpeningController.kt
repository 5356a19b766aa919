package app.ble.scan

import android.content.Context
import android.net.Uri
import android.os.Build
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.RootOpeningTrigger
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The central role: scans for readers, keeps them in the scan cache, asks the opening triggers
 * about each scan, and opens the reader they choose over a GATT session whose APDUs go to the
 * credential. One reader session at a time. All of it runs on the executor's thread.
 */
class BleOpeningController(
    private val executor: ConnectionExecutor,
    private val modeListener: ModeListener,
    val reportFactory: CentralScanStrategy,
    val eventFactory: ScanStrategy,
    private val retryPolicy: RetryPolicy,
    val keyStore: KeyProvider
) : ReaderCallbacks, ScanCallback2, ModeListener, BleCallbacks {

    val logger: Logger = LoggerFactory.getLogger(BleOpeningController::class.java)

    val threadPoster: ClientSession get() = executor

    private var sessionContext: SessionContext? = null
    private var transfer: DeviceSession? = null

    class SessionContext(
        val matcher: DeviceMatcher,
        val context: Context,
        val readerFactory: ScanResultCache<Reader>,
        val rootTrigger: RootOpeningTrigger,
        val sessionBootstrapper: KeyStoreAdapter,
        val configuration: ScanConfiguration,
        val scanner: BleScanner2,
        val sessionManager: BleSessionManager
    )

    fun setSessionContext(context: SessionContext) {
        sessionContext = context
    }

    fun startScanning(context: Context, configuration: ScanConfiguration) = executor.execute(ScanStarter(this, context, configuration))

    fun createScanSession(configuration: ScanConfiguration, session: ClientSession, filterCreator: SignalFilterCreator) =
        FilteredReaderFactory(configuration, session, this, this, filterCreator)

    fun scheduleRescan() = executor.execute { sessionContext?.scanner?.resumeScan() }

    fun resumeScanIfIdle() = executor.execute { if (transfer == null) sessionContext?.scanner?.resumeScan() }

    /** Stops scanning and any reader session on the BLE thread, then runs [after] there. */
    fun runOnBleThread(after: () -> Unit) = executor.execute {
        sessionContext?.apply {
            scanner.stopScanning()
            readerFactory.stop()
            sessionManager.close()
        }
        sessionContext = null
        transfer = null
        after()
    }

    override fun onScanEvent(event: ScanEvent) {
        sessionContext?.readerFactory?.onScanResult(event)
    }

    override fun onDeviceFound(device: ScanResult2) = offer(device as Reader)

    override fun onDeviceUpdated(device: ScanResult2) = offer(device as Reader)

    override fun onDeviceAutoExpired(device: ScanResult2) {
        sessionContext?.rootTrigger?.onReaderLost(device as Reader)
    }

    private fun offer(reader: Reader) {
        val action = sessionContext?.rootTrigger?.onScanReceived(reader) ?: return
        if (action.isOpening) startOpeningOn(this, action)
    }

    override fun onCacheBecameNonEmpty() {
        sessionContext?.scanner?.resumeScan()
    }

    override fun onCacheBecameEmpty() {
        sessionContext?.scanner?.onPause()
        modeListener.onIdle()
    }

    private fun open(reader: Reader, openingType: OpeningType) {
        val ctx = sessionContext ?: return
        if (transfer != null) return
        val bleFirst = OpeningRouter.tryOpenViaNetwork(ctx.context, ctx.rootTrigger, openingType, reader,
            NetworkOpening(this), FailedOpening(this, reader, openingType))
        if (bleFirst) connect(reader, openingType)
    }

    internal fun connect(reader: Reader, openingType: OpeningType) {
        val ctx = sessionContext ?: return
        val session = DeviceSession(ctx.sessionBootstrapper.newChannel(), reader, openingType)
        transfer = session
        if (!ctx.sessionManager.connect(reader, session)) {
            transfer = null
            publish(ReaderConnectionEvent(reader, ReaderConnectionEventType.INFO, openingType, null))
        }
    }

    internal fun publish(event: ReaderConnectionEvent) {
        val ctx = sessionContext ?: return
        ReceiverRegistry.getInstance(ctx.context).publish(event)
    }

    override fun onDeviceConnected(deviceInfo: ScanResult?, retriesLeft: Int) {
        val session = transfer ?: return
        publish(ReaderConnectionEvent(session.reader, ReaderConnectionEventType.OPENED, session.openingType, null))
    }

    override fun onDeviceDisconnected(deviceInfo: ScanResult?, state: SessionState) = finish(OpeningStatus.SUCCESS)

    override fun onConnectionFailed(deviceInfo: ScanResult?, state: SessionState) {
        val session = transfer ?: return
        if (retryPolicy.shouldRetry() && state.canReconnect()) {
            transfer = null
            connect(session.reader, session.openingType)
        } else {
            finish(OpeningStatus.REJECTED)
        }
    }

    override fun onSessionStateChanged(state: SessionState) {
        logger.debug("session {}", state)
    }

    private fun finish(status: OpeningStatus) {
        val session = transfer ?: return
        transfer = null
        val payload = session.statusPayload
        publish(ReaderConnectionEvent(session.reader, ReaderConnectionEventType.CLOSED, session.openingType,
            OpeningResult(session.openingType, status, payload)))
        modeListener.onRelease()
    }

    companion object {
        @JvmStatic
        fun startOpeningOn(controller: BleOpeningController, action: com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction) =
            controller.open(action.reader, action.openingType)
    }
}

/** Opens a reader over the network at the address its advertisement gives, falling back to BLE when allowed. */
class NetworkOpening(private val controller: BleOpeningController) : OpeningAction {
    override fun run(reader: Reader, type: OpeningType, allowBleFallback: Boolean) {
        val url = reader.deviceSession().openingConfig().networkUrl
        runAsync({ url != null && MobileKeysApi.getInstance().readerConnectionController.let {
            (it as ReaderConnectionManager).networkReaderController.openNetworkReaderSynchronous(Uri.parse(url)) } },
            { if (allowBleFallback) controller.threadPoster.post { controller.connect(reader, type) } },
            { opened -> if (!opened && allowBleFallback) controller.threadPoster.post { controller.connect(reader, type) } })
    }
}

/** A reader that can only be opened over the network while there is none: the connection fails. */
class FailedOpening(private val controller: BleOpeningController, private val reader: Reader, private val type: OpeningType) : FallbackAction {
    override fun run() = controller.publish(ReaderConnectionEvent(reader, ReaderConnectionEventType.INFO, type, null))
}

interface OpeningAction {
    fun run(reader: Reader, type: OpeningType, allowBleFallback: Boolean)
}

interface FallbackAction {
    fun run()
}

/** Makes the GATT client of the central role, the one this Android version supports best. */
class CentralScanStrategy {
    fun createSessionManager(
        context: Context,
        session: ClientSession,
        uuidPairs: Map<Int, UuidPair>,
        callbacks: BleCallbacks,
        options: ConnectionOptions2,
        flags: ConnectionOptions2.Flags
    ): BleSessionManager = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> GattClientOreo(context, session, uuidPairs, callbacks, options, flags)
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> GattConnector23(context, session, uuidPairs, callbacks, options, flags)
        else -> GattClient(context, session, uuidPairs, callbacks, options, flags)
    }
}

/** Makes the scanner of the central role. */
class ScanStrategy {
    fun createScanner(context: Context, session: ClientSession, callbacks: ReaderCallbacks, options: ScanCallbacks) =
        BleScanner2(context, session, callbacks, options)
}

/** Whether a reader connection that failed before its services were found is tried again. */
class RetryPolicy(private val retry: Boolean) {
    fun shouldRetry() = retry
}

/** Starts the peripheral role when the central one gets it alongside (CENTRAL to DUAL). */
class ModeTask(private val controller: ScanModeController) : Runnable {
    override fun run() = controller.attachHandlers(com.assaabloy.mobilekeys.api.ble.BluetoothMode.PERIPHERAL)
}

class TaskRunnable(private val gatedTask: SemaphoreGatedTask) : Runnable {
    override fun run() = gatedTask.task()
}

/** Gives each reader session a channel of its own to the credential. */
class KeyStoreAdapter(private val keyProvider: KeyProvider) {
    fun newChannel() = keyProvider.copy()
}
