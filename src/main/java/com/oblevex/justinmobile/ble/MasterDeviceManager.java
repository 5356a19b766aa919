package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.oblevex.justinmobile.ble.SessionTypes.SessionEvent;
import com.oblevex.justinmobile.ble.SessionTypes.SessionState2;
import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.exception.BleException;
import com.oblevex.justinmobile.sdk.model.Key;

/**
 * Base class for lock connections driven by a state machine.
 */
public abstract class MasterDeviceManager implements LockConnection {
    Context context;
    JustinBleService bleService;
    ConnectionState flags;
    StateMachine<SimpleSessionData> stateMachine;
    private BleCallback listener;
    private DetectedDevice peripheral;
    Handler handler;
    Key key;
    /**
     * Protocol specific operation created once the lock version is known.
     */
    BleOperation currentTask;
    SimpleSessionData flowState;
    private Logger logger = LoggerFactory
            .getLogger(MasterDeviceManager.class);
    /**
     * Connect timeout: 3000 ms to receive ACTION_GATT_CONNECTED. This is separate from the
     * caller's 10000 ms overall timeout.
     */
    private final int timeoutMs = 3000;
    private BroadcastReceiver receiver;
    /**
     * Both paths test and clear the running flag, so the caller gets at most one result per start.
     */
    final BleCallback internalListener = new BleCallback() {
        @Override
        public void onSuccess(ByteResponse info) {
            if (flags.isRunning()) {
                flags.setRunning(false);
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener
                            .onSuccess(info);
                }
            }
        }

        @Override
        public void onFailure(BleException exception, boolean rescan) {
            if (flags.isRunning()) {
                flags.setRunning(false);
                // handler is still null when finish runs before start created it, as on the
                // missing-service path.
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (listener != null) {
                    listener
                            .onFailure(exception,
                                    rescan);
                }
            }
        }
    };

    /**
     * Public constructor.
     *
     * @param context {@link Context}
     */
    public MasterDeviceManager(Context context, JustinBleService bleService,
                         DetectedDevice detectedDevice) {

        this.context = context;
        this.bleService = bleService;
        this.flags = new ConnectionState();
        this.peripheral = detectedDevice;
        flowState = new SimpleSessionData();

    }

    /* ********************* */
    /* ** Lock's commands ** */
    /* ********************* */

    /**
     * Starts the connection flow with the current peripheral.
     */
    @Override
    public void start(Key key, int numberOfRetries, BleCallback listener) {
        flags.setRunning(true);
        flags.setConnected(false);
        this.key = key;
        this.listener = listener;
        // Cleared so the retry decision does not consult a task from a previous start.
        currentTask = null;

        // No bound service: this fails without a retry and without a GATT disconnect.
        if (bleService == null) {
            finish(new BleException(500), false, false);
            return;
        }
        logger.debug("Starting flow version "
        );
        buildStateMachine();
        registerTransitions();

        flowState.clear();
        // Each start restarts the machine from IDLE on the same session data object.
        flowState.setState(SessionState2.IDLE);
        stateMachine.start(true,
                this.flowState);

        this.handler = new Handler(
                this.context.getMainLooper());
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logger.debug("FIRED timeout de "
                        + timeoutMs);
                // Fails only if no connection event arrived, and asks the caller to rescan.
                if (!flags.isConnected()) {
                    logger
                            .debug("Not connected yet after " + timeoutMs
                                    + " ms");
                    finish(new BleException(
                            400), true, true);
                }
            }
        }, timeoutMs);

        // The empty branch means the connect request succeeded and the flow waits for GATT
        // broadcasts. Otherwise disconnect is triggered, and if the machine refuses it the flow
        // fails directly with 400.
        if (this.peripheral != null
                && this.peripheral.getAddress() != null
                && this.bleService
                .connect(this.peripheral
                        .getAddress())) {

        } else if (!this.flowState
                .handle(SessionEvent.disconnect)) {
            this.fail(new BleException(400));
        }

        // Removes a receiver left from a previous start, so one instance never holds two
        // receivers.
        unregisterReceiver();
        if (!flags.isRunning()) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onGattEvent(intent);
            }
        };

        this.context
                .registerReceiver(receiver,
                        ProtocolVersions.getIntentFilter());
    }

    /**
     * Sets the detected peripheral to the object.
     *
     * @param peripheral {@link DetectedDevice}.
     */
    @Override
    public void setPeripheral(DetectedDevice peripheral) {
        this.peripheral = peripheral;
    }

    /**
     * Cancels the current operation.
     */
    @Override
    public void cancel() {
        this.logger
                .debug("Canceling MasterDeviceManager processes...");
        flags.setRunning(false);
        flags.setConnected(false);
        unregisterReceiver();
        // With the listener cleared, later internalListener calls reach nobody.
        listener = null;
        key = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        disconnectGatt();

        if (flowState != null) {
            flowState.setState(SessionState2.IDLE);
        }

        if (currentTask != null) {
            currentTask.stop();
        }
        logger
                .debug("MasterDeviceManager processes cancelled");
    }

    /**
     * Unregisters the BroadcastReceiver from the current context,
     * captures any possible error over the Android system.
     *
     * @return {@value true} if the receiver was successfully unregistered,
     *         {@value false} if there was an error
     */
     boolean unregisterReceiver() {
        // Unregistering a receiver that is not registered throws; that is swallowed, so repeated
        // calls just return false.
        boolean ok = false;
        try {
            this.context.unregisterReceiver(receiver);
            ok = true;
        } catch (Exception e) {

        }
        return ok;
    }

    /**
     * Tries to disconnect from the Bluetooth Adapter only if there is a connection.
     */
    private void disconnectGatt() {
        logger.debug("tryDisconnectGattIfConnected");
        try {
            if (bleService != null) {
                bleService.disconnect();
                bleService.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Finishes every process when the state machine has an error.
     */
    private void fail(BleException reason) {
        fail(reason,
                true);
    }

    /**
     * Finishes every process when the state machine has an error.
     *
     * @param reason {@link BleException}
     * @param tryDisc whether the GATT connection is closed too
     */
    void fail(BleException reason,
                    boolean tryDisc) {
        finish(reason, tryDisc, false);
    }

    void finish(BleException exception,
                           boolean disc,
                           boolean rescanLocks) {
        // The key is dropped and the receiver removed before reporting, so no broadcast advances
        // the flow after the failure is delivered.
        key = null;
        unregisterReceiver();

        if (flowState != null) {
            flowState.setState(SessionState2.IDLE);
        }
        if (disc) {
            disconnectGatt();
        }

        // Goes through internalListener, whose running check stops a second report.
        internalListener.onFailure(exception,
                rescanLocks);
    }

    /**
     * Gatt Events.
     *
     * @param intent the incoming intent
     */
    protected abstract void onGattEvent(Intent intent) ;


    /**
     * Builds the state machine if needed
     */
    protected abstract void buildStateMachine() ;

    /**
     * Register all the handlers for each transition
     */
    protected abstract void registerTransitions() ;
}
