package com.oblevex.justinmobile.ble;

import android.content.Context;

import com.oblevex.justinmobile.sdk.exception.BleException;

/**
 * <p>
 *     Class is responsible for scanning for locks.
 */
public class BleScanner2 {

    private Context context;
    private BaseScanner scanner;

    /**
     * <p>
     * Class constructor.
     */
    public BleScanner2(Context context) {
        // No scanner exists until start is called, so reset and stop do nothing before then.
        this.context = context;
    }

    /**
     * <p>
     * Clear detected devices.
     */
    public void reset() {
        if (scanner != null) {
            scanner.clearDevices();
        }
    }

    /**
     * <p>
     * Stop scanning.
     */
    public void stop() {
        if (this.scanner != null) {
            this.scanner.stop();
        }
    }

    /**
     * <p>
     * Start scanning.
     *
     * @param scanTimeout Scan timeout in milliseconds.
     * @throws BleException Thrown in case of Bluetooth adapter problems.
     */
    public void start(int scanTimeout, DeviceListener listener) throws BleException {
        // Each call builds a new scanner. If its constructor throws BleException, the field keeps
        // the previous scanner.
        stop();
        if (PlatformVersion.isLollipopOrAbove()) {
            this.scanner = new LollipopScanner(context);
        } else {
            this.scanner = new PreLollipopScanner(context);
        }
        this.scanner.start(scanTimeout, listener);
    }

    /**
     * <p>
     * Interface responsible listening for ble lock scanning results.
     */
    public interface DeviceListener {
        /**
         * <p>
         * Handles results of scanning action. Called on UI thread.
         *
         * @param device Device that BLE Scanner determined as most suitable after scanning.
         *               Will be null if no device was found.
         */
        void onDeviceFound(DetectedDevice device);
    }
}
