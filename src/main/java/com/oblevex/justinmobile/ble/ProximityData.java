package com.oblevex.justinmobile.ble;

/**
 * <p>Proximity information from the user device.</p>
 */
public class ProximityData {
    /**
     * Flags byte from the advertising data.
     */
    private byte flags;

    /**
     * Constructor.
     *
     * @param advertisingFlags flags byte
     */
    public ProximityData(byte advertisingFlags) {
        // Only this one byte is kept; each call to AdvertisingData.getProximity builds a new
        // instance.
        this.flags = advertisingFlags;
    }

    /**
     * Range given by bit 0 of the flags.
     *
     * @return REMOTE if bit 0 is set, NEAR otherwise
     */
    public DeviceRange getRange() {
        // A flags byte of zero reads as NEAR.
        if (BitUtils.isBitSet(this.flags, 0)) {
            return DeviceRange.REMOTE;
        } else {
            return DeviceRange.NEAR;
        }
    }

    /**
     * Checks bit 1 of the flags.
     *
     * @return True if bit 1 is set.
     */
    public boolean hasFlag() {
        // This is independent of the range bit; DetectedDevice requires it for beacon devices.
        return BitUtils.isBitSet(this.flags, 1);
    }

    /**
     * Proximity flags defining range.
     */
    public enum DeviceRange {
        /**
         * Normal range (in proximity)
         */
        NEAR,
        /**
         * Out of normal range
         */
        REMOTE
    }
}
