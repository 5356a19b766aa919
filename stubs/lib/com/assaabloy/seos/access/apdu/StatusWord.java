// Stand-in for the ASSA ABLOY Seos access library (no registry serves it); called members only.
package com.assaabloy.seos.access.apdu;

/** ISO 7816-4 status words (SW1 SW2) that end a response APDU. */
public enum StatusWord {
    NO_ERROR(0x9000), WRONG_LENGTH(0x6700), CONDITIONS_NOT_SATISFIED(0x6985), FILE_NOT_FOUND(0x6A82),
    INS_NOT_SUPPORTED(0x6D00), UNKNOWN(0x6F00);

    private final int value;

    StatusWord(int value) {
        this.value = value;
    }

    public byte[] toBytes() {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }

    /** The status word of these two bytes; one this enum doesn't name is UNKNOWN. */
    public static StatusWord fromBytes(byte sw1, byte sw2) {
        int v = ((sw1 & 0xFF) << 8) | (sw2 & 0xFF);
        for (StatusWord sw : values()) {
            if (sw.value == v) return sw;
        }
        return UNKNOWN;
    }
}
