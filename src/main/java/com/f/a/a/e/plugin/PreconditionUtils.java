package com.f.a.a.e.plugin;

/**
 * Preconditions of files stored by an earlier plugin version.
 */
public final class PreconditionUtils {

    private PreconditionUtils() {
    }

    /**
     * A legacy record's precondition is derived from the whole record, header included.
     */
    public static byte[] fromLegacyData(byte[] legacyRecord) {
        return ByteUtils.derivePrecondition(legacyRecord);
    }

    /**
     * The bytes of a hex file name; an invalid name gives an empty array.
     */
    public static byte[] toBytes(String filename) {
        try {
            return ByteUtils.fromHex(filename);
        } catch (PluginException e) {
            return new byte[0];
        }
    }
}
