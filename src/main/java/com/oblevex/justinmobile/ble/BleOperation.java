package com.oblevex.justinmobile.ble;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.oblevex.justinmobile.sdk.ble.JustinBleService;
import com.oblevex.justinmobile.sdk.model.BleResult;

/**
 * <p>
 * Abstract class representing controller able to perform BLE operations.
 * <p>
 * Please see {@link KeyExchangeController} and {@link StackCoordinator} to see concrete implementations of this class.
 */
public abstract class BleOperation implements ResultListener {
    /**
     * Application context passed in constructor.
     */
    protected Context context;
    /**
     * Bluetooth service instance.
     */
    protected JustinBleService service;
    /**
     * Receiver unregistered on stop.
     */
    protected BroadcastReceiver receiver;
    /**
     * Current BLE service state.
     */
    protected ConnectionState state;
    /**
     * Result of BLE service operation.
     */
    protected BleResult result;
    /**
     * Service can be disabled or enable. State is return with method {@link #isEnabled()}
     */
    protected boolean enabled = true;

    /**
     * Sole constructor.
     *
     * @param context Application context.
     * @param service SDK Bluetooth service instance.
     * @param state   Holds state (running / connected) of the service.
     */
    public BleOperation(Context context, JustinBleService service, ConnectionState state) {
        // enabled starts true, and nothing in this class changes it.
        this.context = context;
        this.service = service;
        this.state = state;
    }

    /**
     * Returns whether this controller is enabled.
     *
     * @return true if service is enabled and false otherwise.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets connected status and running status to false and unregisters the receiver.
     */
    public void stop() {
        // The flags are cleared before unregistering, so they end up false even if unregistering
        // fails.
        state.setRunning(false);
        state.setConnected(false);

        unregister();
    }

    /**
     * Unregisters the receiver.
     *
     * @return true - if receiver was successfully unregistered or false otherwise.
     */
    protected boolean unregister() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered or was already unregistered. Catching it means a repeated stop returns
            // false instead of throwing.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            return false;
        }

        // Returns true only when the platform call completed without an exception.
        return true;
    }
}
