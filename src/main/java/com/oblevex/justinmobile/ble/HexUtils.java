package com.oblevex.justinmobile.ble;

/**
 * Hex text of the lock's frames, as the Bluetooth service passes them on.
 */
public final class HexUtils {

    private HexUtils() {
    }

    /** An even number of hex digits, at least two. */
    public static boolean isHex(String text) {
        return text != null && !text.isEmpty() && text.length() % 2 == 0 && text.matches("[0-9A-Fa-f]+");
    }

    public static byte[] hexToBytes(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static byte parseByte(String text) {
        return (byte) Integer.parseInt(text, 16);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }
}
