package com.zallania.alv2core.ble;

/**
 * Byte helpers of the ALV2 frames: big-endian integers and hex text.
 */
final class ByteUtils {

    private ByteUtils() {
    }

    static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    /** The {@code length} bytes at {@code offset} as an unsigned big-endian number. */
    static int toInt(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | toUnsigned(data[offset + i]);
        }
        return value;
    }

    static int toInt32(byte[] data, int offset) {
        return toInt(data, offset, 4);
    }

    /** Writes {@code value} big-endian into the {@code length} bytes at {@code offset}. */
    static void putInt(byte[] data, int offset, int value, int length) {
        for (int i = length - 1; i >= 0; i--) {
            data[offset + i] = (byte) value;
            value >>= 8;
        }
    }

    static String toHex(byte[] data) {
        return data == null ? "" : toHexRange(data, 0, data.length);
    }

    static String toHexRange(byte[] data, int offset, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = offset; i < offset + length && i < data.length; i++) {
            text.append(String.format("%02x", toUnsigned(data[i])));
        }
        return text.toString();
    }
}
