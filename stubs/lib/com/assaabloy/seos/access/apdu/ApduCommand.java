// Stand-in for the ASSA ABLOY Seos access library (no registry serves it); called members only.
package com.assaabloy.seos.access.apdu;

import java.util.Arrays;

/** A command APDU in ISO 7816-4 short form: CLA INS P1 P2 [Lc data] [Le]. */
public class ApduCommand {
    public static final int INS_SELECT = 0xA4;

    private final byte[] bytes;
    private final byte[] data;

    private ApduCommand(byte[] bytes, byte[] data) {
        this.bytes = bytes;
        this.data = data;
    }

    public static ApduCommand parse(byte[] bytes) {
        if (bytes.length < 4) throw new IllegalArgumentException("A command APDU has at least 4 bytes");
        byte[] data = new byte[0];
        if (bytes.length > 5) {
            int lc = bytes[4] & 0xFF;
            if (bytes.length != 5 + lc && bytes.length != 6 + lc) {
                throw new IllegalArgumentException("Lc " + lc + " does not match a command of " + bytes.length + " bytes");
            }
            data = Arrays.copyOfRange(bytes, 5, 5 + lc);
        }
        return new ApduCommand(bytes.clone(), data);
    }

    public int getIns() { return bytes[1] & 0xFF; }

    public int getP1() { return bytes[2] & 0xFF; }

    public byte[] getData() { return data.clone(); }

    public boolean isSelectAid() { return getIns() == INS_SELECT && getP1() == 0x04; }

    public byte[] toBytes() { return bytes.clone(); }
}
