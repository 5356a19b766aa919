package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.oblevex.justinmobile.sdk.LegacyUuids;
import com.oblevex.justinmobile.sdk.exception.BleException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * Base BLE scanner class.
 */
abstract class BaseScanner {

    /**
     * Time period in ms reported when connecting to a device over the threshold.
     */
    private final float scanTimeout = 5000;

    /**
     * Default TX power level.
     */
    private final int minRssi = -8;

    /**
     * Path loss threshold.
     */
    private final float rssiThreshold = 50;

    /**
     * Detection loop's cycle time period in ms.
     */
    private final float cycleDelay = 500;

    /**
     * Handler used to schedule the detection cycles.
     */
    private Handler handler;

    /**
     * BluetoothAdapter - a central device in BLE networks will only have one. An application
     * doesn't need to track more than one.
     */
    BluetoothAdapter adapter;

    /**
     * Context passed during creation of the scanner.
     */
    private Context context;

    /**
     * Listener is the observer of BleScanner.
     */
    private BleScanner2.DeviceListener listener;

    /**
     * Holds data about found devices during scanning.
     */
    private DeviceList deviceList;

    /**
     * How many detection cycles have passed.
     */
    private int cycleCount;
    /**
     * Number of cycles after which scanning ends.
     */
    private float maxCycles;

    /**
     * Logger instance for {@link com.oblevex.justinmobile.ble.BaseScanner}
     */
    private Logger log = LoggerFactory.getLogger(BaseScanner.class);

    /**
     * Number of cycles before connecting to a device over the threshold.
     */
    private float minCycles = 10;

    /**
     * Cleared by stop and by finishing a scan. Cycles and scan results check it first, so work
     * arriving late is dropped.
     */
    private AtomicBoolean scanning = new AtomicBoolean();

    /**
     * Base Scanner class constructor.
     *
     * @param context application context.
     * @throws BleException if Bluetooth adapter not available or Bluetooth service/location not enabled.
     */
    BaseScanner(Context context) throws BleException {

        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            // Code 403 covers both a missing Bluetooth service and a missing adapter.
            throw new BleException(403);
        }

        this.adapter = bluetoothManager.getAdapter();
        if (this.adapter == null) {
            throw new BleException(403);
        }

        //Bluetooth service must be enabled otherwise we can't scan.
        if (!adapter.isEnabled()) {
            throw new BleException(405);
        }

        // location services are only checked when the location permission is granted
        if (LocationUtils.hasLocationPermission(this.context) && !isGpsEnabled()) {
            throw new BleException(502);
        }

        if (this.deviceList == null) {
            this.deviceList = new DeviceList();
        } else {
            this.deviceList.reset();
        }
    }

    /**
     * <p>
     * Start scanning for devices.
     *
     * @param scanTimeout Scan timeout in milliseconds.
     */
    public void start(int scanTimeout, BleScanner2.DeviceListener listener) {
        this.listener = listener;

        if (this.deviceList != null) {
            this.deviceList.reset();
        }
        this.cycleCount = 0;
        // An int divided by a float: 10000 ms gives 20 cycles, while 1200 ms gives 2.4, so that
        // scan ends on cycle 3.
        this.maxCycles = scanTimeout / cycleDelay;

        // Cycles run on the main looper, the same looper that adds devices in onScanResult2.
        this.handler = new Handler(Looper.getMainLooper());
        this.handler.postDelayed(this.scanRunnable, (long) cycleDelay);
        // This is set before the platform scan starts; otherwise onScanResult2 would discard the
        // earliest results.
        this.scanning.set(true);
        this.startPlatformScan();
    }

    /**
     * <p>
     * Stops scanning for nearby devices.
     */
    public void stop() {
        // stop never calls the listener, and the collected devices are discarded.
        stopScan();
    }

    /**
     * <p>
     * Clear detected devices.
     */
    public void clearDevices() {
        this.deviceList = new DeviceList();
    }

    /**
     * <p>
     * Method is responsible for checking whether scanning cycle should be continued
     * and actual scans for peripherals.
     */
    private Runnable scanRunnable = new Runnable() {
        // One detection cycle runs every 500 ms on the main thread until a result is reported.
        @Override
        public void run() {

            if (!scanning.get()) {
                // scan has already been stopped
                return;
            }

            log.debug("CALLED RUNNABLE: " + cycleCount);

            boolean anyUnderPathloss = false;

            for (int i = 0; i < deviceList.getCount(); i++) {
                int rssi = deviceList.getRssi(i);

                // A device at or under the threshold of 50 ends the scan at once.
                if (rssi <= rssiThreshold) {
                    log.debug(String.format(Locale.US, "FOUND UNDER THRESHOLD: %d Address: %s",
                            rssi,
                            deviceList.getDevice(i).getAddress()));
                    anyUnderPathloss = true;
                } else {
                    log.debug(String.format(Locale.US, "FOUND OVER THRESHOLD: %d Address: %s",
                            rssi,
                            deviceList.getDevice(i).getAddress()));
                }
            }

            if (anyUnderPathloss) {
                finishScan();
            } else {
                cycleCount++;
                // After 10 cycles, about 5000 ms, a device over the threshold is reported. With a
                // timeout under 5000 ms, maxCycles is reached first, so the list is reset and null
                // is reported.
                if (cycleCount >= minCycles && deviceList.getCount() > 0) {
                    log.debug(String.format(Locale.US, "FOUND peripherals OVER pathloss and connecting to the highest after %dms", (int) scanTimeout));
                    finishScan();
                } else if (cycleCount >= maxCycles) {
                    log.debug("NO peripherals FOUND BELOW pathloss");

                    deviceList.reset();
                    finishScan();
                } else {
                    // reschedule action for next cycle
                    handler.postDelayed(scanRunnable, (long) cycleDelay);
                }
            }
        }

        private void finishScan() {
            // Cleared before the platform scan stops, so device additions still queued on the main
            // thread return early.
            scanning.set(false);
            log.debug("Finished Scanning");
            stopPlatformScan();
            handler.removeCallbacks(this);

            if (listener != null) {
                if (deviceList != null && deviceList.getCount() > 0) {
                    // After an ascending sort, index 0 holds the lowest stored value, which is the
                    // device with the least path loss.
                    sortDevices();
                    // first device after sorting
                    listener.onDeviceFound(deviceList.getDevice(0));
                } else {
                    listener.onDeviceFound(null);
                }
            }
        }
    };

    private void stopScan() {
        // Cleared first, so a pending cycle returns without reporting.
        scanning.set(false);
        stopPlatformScan();
        deviceList.reset();

        if (this.handler != null) {
            this.handler.removeCallbacks(this.scanRunnable);
        }
    }

    /**
     * <p>
     * Handles a scan result from the platform scanner.
     */
    void onScanResult2(int rssi, final BluetoothDevice device, byte[] advertisingBytes) {

        if (!scanning.get() || rssi >= 0) {
            // ignore results after the scan has stopped and non-negative rssi values
            return;
        }

        log.debug(String.format(Locale.US, "New LE Device: %s @ %d %s", device.getName(), rssi, device.getAddress()));
        // Parsing runs on the callback's thread; only the list update is posted to the main
        // looper.
        SparseArray<ScanRecordParser> map = ScanRecordParser.parse(advertisingBytes);

        if (map.size() == 0) {
            log.debug("Scan Record Empty");
        } else {
            log.debug("Scan Record: " + map);
        }

        boolean haveIBeacon = false;
        boolean accepted = false;
        boolean nearProximity = false;

        // 7: complete list of 128-bit service class UUIDs
        if (map.get(7) != null && Arrays.equals(LegacyUuids.SERVICE_UUID, ScanRecordParser.toBytes(map.get(7)))) {
            log.debug("Found legacy device");
            haveIBeacon = true;
            accepted = true;
        }

        // This default is used when no TX power field is advertised.
        int txPower = -8;

        // 10: advertising packet TX power
        if (map.get(10) != null) {
            txPower = ScanRecordParser.toTxPower(map.get(10));
        }

        // 255: manufacturer specific data
        AdvertisingData data = null;
        if (map.get(255) != null) {
            data = ScanRecordParser.toAdvertisingData(map.get(255));
            if (data != null && data.isBeacon()) {
                log.debug("Found manufacturer data");

                accepted = true;
                if (data.isNear()) {
                    nearProximity = true;
                }
            }
        }

        // Example: a TX power of -8 and an RSSI of -70 give a path loss of 62, which is over the
        // threshold of 50.
        int pathloss = txPower - rssi;

        // no legacy device, near proximity advertised and path loss over the threshold: ignore the peripheral
        if (!haveIBeacon && nearProximity && pathloss > rssiThreshold) {
            log.debug("Proximity WR detected, ignoring peripheral");
            accepted = false;
        }

        // Re-checked after parsing, because the flag may have been cleared in the meantime.
        if (!accepted || !scanning.get()) {
            return;
        }

        final AdvertisingData finalData = data;

        new Handler(this.context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The path loss, not the raw RSSI, becomes the device's rssi, so getRssi and
                // sortDevices work on path loss.
                DetectedDevice detectedDevice = new DetectedDevice(device, pathloss, finalData);

                if (!scanning.get()) {
                    // scanning may have been stopped in the meantime
                    return;
                }

                // isAcceptable applies a second filter to beacon data, based on the TX power byte
                // and the flags.
                if (detectedDevice.isAcceptable()) {
                    deviceList.addDevice(detectedDevice);
                    deviceList.notifyDataSetChanged();
                    log.debug("Added device: " + device.getName());
                }
            }
        });
    }

    /**
     * <p>
     * Sort devices by signal value, lowest first.
     */
    private void sortDevices() {
        // With zero or one device there is nothing to sort.
        if (this.deviceList == null || this.deviceList.getCount() <= 1)
            return;

        this.deviceList.sortBy(new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareByRssi((DetectedDevice) first, (DetectedDevice) second);
            }

            public int compareByRssi(DetectedDevice first, DetectedDevice second) {
                // Ascending order puts the smallest path loss first.
                return first.getRssi().compareTo(second.getRssi());
            }
        });
    }

    /**
     * <p>
     * Checks whether GPS is enabled.
     *
     * @return Whether GPS is enabled.
     */
    @TargetApi(23)
    private boolean isGpsEnabled() {
        LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (service != null) {
            boolean gps_enabled;
            try {
                gps_enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
                // Any failure while querying the provider counts as disabled.
                return false;
            }
            if (gps_enabled) {
                return true;
            }
        }
        // Without a LocationManager, GPS counts as disabled, so the constructor throws 502
        // whenever location permission is granted.
        return false;
    }

    /**
     * <p>
     * Stops scanning for peripherals depending on platform version.
     */
    public abstract void stopPlatformScan();

    /**
     * <p>
     * Called by {@link com.oblevex.justinmobile.ble.BaseScanner#start(int, BleScanner2.DeviceListener)}
     * to scan for peripherals depending on platform version.
     */
    public abstract void startPlatformScan();

}
