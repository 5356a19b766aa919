package com.app.sdk.core.nfc.plugin.hce.lib;

import android.util.Log;

/**
 * Helpers of the HCE library.
 */
final class HceUtils {

    private HceUtils() {
    }

    /**
     * Set for builds where HCE is known not to work; this build has none.
     */
    static boolean isUnsupported() {
        return false;
    }

    static byte[] toBytes(long handle) {
        return new byte[]{(byte) (handle >> 24), (byte) (handle >> 16), (byte) (handle >> 8), (byte) handle};
    }

    static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
