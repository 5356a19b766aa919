/*
 * Assembles a BLE opening session for a controller: it builds a device matcher, session manager,
 * reader factory, key store adapter and scanner from the controller's factories and the scan
 * configuration, starts the scanner, and then stores all of them in one SessionContext on the
 * controller.
 */
package app.ble.scan

import android.content.Context
import android.content.IntentFilter
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

class ScanStarter(
    val controller: BleOpeningController,
    val context: Context,
    val configuration: ScanConfiguration
) : Runnable {
    override fun run() {
        val matcher = DeviceMatcher()
        // The matcher's check is handed to the session manager, and that same matcher instance is
        // later kept in the session context.
        val sessionManager = controller.reportFactory.createSessionManager(
            context,
            controller.threadPoster,
            configuration.lockServiceCodeUuids(), controller,
            configuration.readerConnectionParams, matcher.checkDevice()
        )
        configuration.rootOpeningTrigger.create(controller)
        val readerFactory = controller.createScanSession(
            configuration,
            controller.threadPoster, configuration.readerScanningParams.signalFilterCreator
        )
        val sessionBootstrapper = KeyStoreAdapter(controller.keyStore)
        val scanner = controller.eventFactory.createScanner(
            context,
            controller.threadPoster, controller, configuration
        )
        // The scanner is started before setSessionContext, so it is already running when the
        // controller receives the context.
        scanner.start()
        controller.setSessionContext(
            BleOpeningController.SessionContext(
                matcher,
                context,
                readerFactory,
                configuration.rootOpeningTrigger,
                sessionBootstrapper,
                configuration,
                scanner,
                sessionManager
            )
        )
        val filter = IntentFilter(StringDecoder.decode("", 252.toChar(), 1.toChar()))
        filter.addAction(StringDecoder.decode("", 149.toChar(), 3.toChar()))
        controller.logger
    }
}
