package com.oblevex.justinmobile.ble;

import android.bluetooth.BluetoothDevice;

/**
 * Class represents a single device discovered during BLE scanning.
 */
public class DetectedDevice {
    /**
     * Bluetooth device object
     */
    private final BluetoothDevice device;

    /**
     * Signal value the device was detected with
     */
    private final Integer rssi;

    /**
     * Parsed data from BLE advertisement from the manufacturer
     */
    private AdvertisingData data;

    /**
     * Constructor.
     *
     * @param device bluetooth device to wrap
     * @param rssi   measured signal value
     * @param data   pre-parsed data extracted from the advertisement, null if non-existent
     */
    public DetectedDevice(BluetoothDevice device, int rssi, AdvertisingData data) {
        this.device = device;
        // The value is stored boxed; getRssi returns it as an Integer, and the scanner sorts with
        // its compareTo.
        this.rssi = rssi;
        this.data = data;
    }

    /**
     * Returns BLE address of the device
     *
     * @return Bluetooth address of the device
     */
    public String getAddress() {
        return device.getAddress();
    }

    /**
     * Returns BLE name of the device
     *
     * @return BLE advertised name
     */
    public String getName() {
        // BluetoothDevice.getName can return null when no name is known.
        return device.getName();
    }

    /**
     * Returns int representation of the signal value.
     *
     * @return signal value passed in the constructor.
     */
    public Integer getRssi() {
        return rssi;
    }

    /**
     * <p>
     * Checks whether the device should be accepted based on its advertising data.
     *
     * @return True if SDK should connect to that device.
     */
    public boolean isAcceptable() {

        // A device without beacon-prefixed data is always accepted; only beacon data is filtered
        // below.
        if (!hasData()) {
            // no manufacturer advertising data
            return true;
        }

        // Beacon data passes only with a TX power byte of 1 or 2 and bit 1 of the proximity flags
        // set.
        if ((data.getTxPower() == 1 || data.getTxPower() == 2) && data.getProximity().hasFlag()) {
            return true;
        }

        return false;
    }

    /**
     * Lightweight check to determine if there is any data from advertisement.
     *
     * @return whether device contains advertisement data
     */
    public boolean hasData() {
        // Data without the 0x99 0x01 prefix counts as no data.
        return this.data != null && this.data.isBeacon();
    }
}
