package com.oblevex.justinmobile.ble;

public final class BitUtils {

    private BitUtils() {
    }

    /** Whether bit {@code bit} (0 = least significant) of the byte is set. */
    public static boolean isBitSet(byte value, int bit) {
        return (value & (1 << bit)) != 0;
    }
}
