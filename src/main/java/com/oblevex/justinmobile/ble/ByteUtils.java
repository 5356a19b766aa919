package com.oblevex.justinmobile.ble;

public final class ByteUtils {

    private ByteUtils() {
    }

    /** Reverses the array in place. */
    public static void reverse(byte[] bytes) {
        for (int i = 0, j = bytes.length - 1; i < j; i++, j--) {
            byte b = bytes[i];
            bytes[i] = bytes[j];
            bytes[j] = b;
        }
    }
}
