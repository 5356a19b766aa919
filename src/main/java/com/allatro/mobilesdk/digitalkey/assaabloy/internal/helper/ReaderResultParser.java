/*
 * Reads fixed fields from a reader result by hex-encoding the bytes: byte 0 selects the data
 * format, byte 1 is the unlocked flag, and bytes 9–10 hold a reason code. Short or non-Standard
 * data yields empty fields, which map to false or NotApplicable.
 */
package com.allatro.mobilesdk.digitalkey.assaabloy.internal.helper;

public final class ReaderResultParser {
    public static final Boolean hasResult(byte[] data) {
        return data.length > 0;
    }

    public static final Boolean isUnlocked(byte[] data) {
        if (!hasResult(data)) {
            return Boolean.valueOf(false);
        } else {
            String asVal = extractField(data, 1, 1);
            // Any nonzero byte 1 means unlocked, and an empty field gives false.
            return asVal.length() > 0 && Integer.parseInt(asVal, 16) > 0;
        }
    }

    public static final DetailedUnlockReason parseUnlockReason(byte[] data) {
        DetailedUnlockReason result = DetailedUnlockReason.NotApplicable;
        // Needs at least 11 bytes; for example, bytes 0x01 0x02 at offset 9 give "0102", which is
        // 258, passed to fromInt.
        String asVal = extractField(data, 9, 2);
        result = asVal.length() > 0 ? DetailedUnlockReason.fromInt(Integer.parseInt(asVal, 16)) : result;
        return result;
    }

    public static final DetailedDidNotUnlockReason parseDidNotUnlockReason(byte[] data) {
        DetailedDidNotUnlockReason result = DetailedDidNotUnlockReason.NotApplicable;
        String asVal = extractField(data, 9, 2);
        result = asVal.length() > 0 ? DetailedDidNotUnlockReason.fromInt(Integer.parseInt(asVal, 16)) : result;
        return result;
    }

    // Returns the hex of `length` bytes at `offset`, or "" unless the first byte marks the Standard format.
    private static String extractField(byte[] data, int offset, int length) {
        String hexData = toHex(data);
        int pos = offset * 2;
        String rawDataFormat = "";
        ReaderResultDataFormat format = ReaderResultDataFormat.Unknown;
        // Checking the length first keeps substring in range: offset 9 with length 2 needs 22 hex
        // characters.
        if (hexData.length() >= pos + length * 2) {
            String format_str = hexData.substring(0, 2);
            format = format_str.length() > 0 ? ReaderResultDataFormat.fromInt(Integer.parseInt(format_str, 16)) : format;
            if (format == ReaderResultDataFormat.Standard) {
                rawDataFormat = hexData.substring(pos, pos + length * 2);
            }
        }
        return rawDataFormat;
    }

    private static String toHex(byte[] bytes) {
        String tmp = "";

        for (byte b : bytes) {
            // The 0xff mask makes byte -1 format as "ff" rather than a sign-extended value.
            tmp += String.format("%02x", b & 0xff);
        }

        return tmp;
    }
}
