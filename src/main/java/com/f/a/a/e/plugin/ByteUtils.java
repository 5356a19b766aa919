package com.f.a.a.e.plugin;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Byte helpers of the secure plugin: base64 (the SDK's JSON byte fields), hex (the LC commands),
 * big-endian numbers, the record crc and the file precondition.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Decodes a base64 field of an SDK command.
     */
    public static byte[] parseBytes(String base64) throws PluginException {
        try {
            return Base64.decode(base64, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new PluginException("Invalid base64 value");
        }
    }

    public static String formatBytes(byte[] bytes) throws PluginException {
        if (bytes == null) {
            throw new PluginException("No value");
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Decodes hex; an empty or null string gives an empty array.
     */
    public static byte[] fromHex(String hex) throws PluginException {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            throw new PluginException("Invalid hex value");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new PluginException("Invalid hex value");
            }
            bytes[i] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }

    /**
     * A card id of the store is the hex form of the file id bytes.
     */
    public static byte[] idToBytes(String cardId) throws PluginException {
        return fromHex(cardId);
    }

    public static JSONObject parseJson(String json) throws PluginException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new PluginException("Invalid JSON command");
        }
    }

    public static String toJsonString(JSONObject json) {
        return json.toString();
    }

    public static boolean isZero(byte[] bytes) {
        for (byte b : bytes) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    public static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return (int) crc.getValue();
    }

    /**
     * The precondition of file data: the first 16 bytes of its SHA-256.
     */
    public static byte[] derivePrecondition(byte[] data) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(data), 16);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int bytesToInt(byte[] b) {
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    public static int toInt(byte[] b) {
        return bytesToInt(b);
    }

    public static int bytesToUInt16(byte[] b) {
        return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
    }

    public static long bytesToUInt32(byte[] b) {
        return bytesToInt(b) & 0xFFFFFFFFL;
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] uint16ToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] uint32ToBytes(long value) {
        return intToBytes((int) value);
    }
}
