package com.oblevex.justinmobile.ble;

/**
 * Device advertisement data from the manufacturer specific data.
 */
public class AdvertisingData {
    /**
     * Complete sequence of advertisement bytes.
     */
    private byte[] data;

    /**
     * Constructor.
     *
     * @param advertisingBytes raw sequence of bytes, at least 5
     * @throws IllegalArgumentException on failure
     */
    public AdvertisingData(byte[] advertisingBytes) {
        if (advertisingBytes == null) {
            throw new IllegalArgumentException("Null argument");
        }

        // At least five bytes are required because getProximity reads index 4 and the other
        // getters read indexes 0 to 2, so none of them can go out of bounds.
        if (advertisingBytes.length < 5) {
            throw new IllegalArgumentException("Invalid data length");
        }

        // The array is kept, not copied, so later changes by the caller show up here.
        this.data = advertisingBytes;
    }

    /**
     * Checks the first two bytes of the data.
     *
     * @return true if they are 0x99 and 0x01, false otherwise
     */
    public boolean isBeacon() {
        if (data[0] != (byte) 0x99) {
            return false;
        }

        if (data[1] != (byte) 0x01) {
            return false;
        }

        return true;
    }

    /**
     * Retrieves transmit power data
     *
     * @return the third byte of the data
     */
    public byte getTxPower() {
        // Returned as a signed byte, so values above 0x7F come out negative.
        return data[2];
    }

    /**
     * This property will only be true if near advertisements are being sent.
     *
     * @return true if near or false otherwise
     */
    public boolean isNear() {
        // NEAR means bit 0 of the flags byte is clear.
        return getProximity().getRange() == ProximityData.DeviceRange.NEAR;
    }

    /**
     * @return proximity data
     */
    public ProximityData getProximity() {
        return new ProximityData(data[4]);
    }
}
