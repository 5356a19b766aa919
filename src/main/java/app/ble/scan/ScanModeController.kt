/*
 * Builds and drives a central controller and a peripheral controller according to the configured
 * Bluetooth mode. A mode change reaches onModeChanged, which runs activateMode for the old mode,
 * then refreshModes to recreate controllers and attach handlers, then reapplyMode to reschedule
 * scanning or restart the peripheral side. Both controllers are lateinit, so initControllers must
 * create one before any method touches it.
 */
package app.ble.scan

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import java.util.concurrent.Semaphore

class ScanModeController(
    private val context: Context,
    private val scanConfiguration: ScanConfiguration,
    private val executor: ConnectionExecutor,
    private val mobileKeys: MobileKeys
) : ModeListener, BluetoothModeNotifier.ModeListener {

    private lateinit var centralController: BleOpeningController
    private lateinit var peripheralController: PeripheralController

    fun executor() = executor

    /**
     * Only one branch runs: a mode with central set reschedules scanning and never restarts the
     * peripheral controller here.
     */
    fun applyMode(mode: BluetoothMode = getConfiguredMode(), register: Boolean = true) {
        if (register) {
            scanConfiguration.bЮ042EЮ042E042EЮ(this)
        }
        if (mode.central) {
            centralController.scheduleRescan()
        } else {
            peripheralController.restart()
        }
    }

    private fun getConfiguredMode(): BluetoothMode = scanConfiguration.bluetoothMode()

    override fun onModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode) {
        if (oldMode == newMode) {
            return
        }
        // Going from CENTRAL to DUAL keeps the existing central controller, creates only a
        // peripheral one and hands further work to ModeTask on the executor.
        if (oldMode == BluetoothMode.CENTRAL && newMode == BluetoothMode.DUAL) {
            initControllers(BluetoothMode.PERIPHERAL)
            executor.execute(ModeTask(this))
            return
        }
        if (oldMode == BluetoothMode.DUAL && newMode == BluetoothMode.CENTRAL) {
            // Going from DUAL to CENTRAL acts on the peripheral role alone and skips the
            // configuration call that startScanning would trigger.
            activateMode(BluetoothMode.PERIPHERAL, false)
            return
        }
        // Any other transition, e.g. PERIPHERAL to CENTRAL, runs activateMode for the old mode,
        // then rebuilds controllers and reapplies the newly configured mode.
        activateMode(oldMode)
        refreshModes()
        reapplyMode()
    }

    fun activateMode(
        mode: BluetoothMode = getConfiguredMode(),
        startScanning: Boolean = true,
        callback: (() -> Unit)? = null
    ) {
        if (startScanning) {
            scanConfiguration.b042E042EЮ042E042EЮ()
        }
        // One permit per active role; each controller releases its permit when done.
        val guards = listOf(mode.peripheral, mode.central)
        val count = guards.count { it }
        // Permits equal the active roles, so the acquires below never block; with both roles,
        // count is 2 and two acquires leave 0 permits until the releasers return them.
        val semaphore = Semaphore(count)
        if (mode.peripheral) {
            semaphore.acquire()
            peripheralController.runAfterIdle(SemaphoreReleaser(semaphore))
        }
        if (mode.central) {
            semaphore.acquire()
            centralController.runOnBleThread(SemaphoreRelease(semaphore))
        }
        if (callback != null) {
            // The gated task receives the semaphore together with the role count, the number of
            // releases still outstanding.
            runInBackground(SemaphoreGatedTask(this, semaphore, count, callback))
        }
    }

    override fun onRelease() {
    }

    override fun onIdle() {
    }

    fun refreshModes() {
        val mode = getConfiguredMode()
        initControllers(mode)
        val mode2 = getConfiguredMode()
        attachHandlers(mode2)
    }

    fun createCentralController(executor: ConnectionExecutor, keys: MobileKeys): BleOpeningController {
        return BleOpeningController(
            executor, this, CentralScanStrategy(),
            ScanStrategy(),
            RetryPolicy(false), SeosApduChannel(keys)
        )
    }

    fun reapplyMode() {
        applyMode(getConfiguredMode(), true)
    }

    /**
     * Each call replaces the controller for every role in the mode; a role outside the mode keeps
     * its earlier instance or stays uninitialized.
     */
    fun initControllers(mode: BluetoothMode) {
        if (mode.central) {
            centralController = createCentralController(executor, mobileKeys)
        }
        if (mode.peripheral) {
            peripheralController = createPeripheralController(executor, mobileKeys)
        }
    }

    override fun onStop() {
        // Roles are read from the current configuration, not from the mode last passed to
        // initControllers.
        if (getConfiguredMode().central) {
            centralController.resumeScanIfIdle()
        }
        if (getConfiguredMode().peripheral) {
            peripheralController.стоп()
        }
    }

    fun createPeripheralController(executor: ConnectionExecutor, keys: MobileKeys): PeripheralController {
        return PeripheralController(
            executor, PeripheralScanStrategy(),
            RetryPolicy(
                false
            ), SeosApduChannel(keys)
        )
    }

    override fun onDualStart() {
        if (getConfiguredMode() == BluetoothMode.DUAL) {
            peripheralController.reset()
        }
    }

    fun attachHandlers(mode: BluetoothMode) {
        if (mode.central) {
            centralController.startScanning(context, scanConfiguration)
        }
        // Advertising starts here only for exactly PERIPHERAL; in DUAL it is started from
        // onDualStop.
        if (mode.peripheral && mode == BluetoothMode.PERIPHERAL) {
            peripheralController.startAdvertising(context)
        }
    }

    override fun onDualStop() {
        if (getConfiguredMode() == BluetoothMode.DUAL) {
            peripheralController.startAdvertising(context)
            peripheralController.restart()
        }
    }
}
