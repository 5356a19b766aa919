// Stand-in for the ASSA ABLOY Seos access library (no registry serves it); called members only.
package com.assaabloy.seos.access.apdu;

public final class SeosApduFactory {
    private SeosApduFactory() {}

    /** SELECT by AID (00 A4 04 00 Lc AID 00). */
    public static ApduCommand selectAidCommand(byte[] aid) {
        byte[] apdu = new byte[6 + aid.length];
        apdu[1] = (byte) ApduCommand.INS_SELECT;
        apdu[2] = 0x04;
        apdu[4] = (byte) aid.length;
        System.arraycopy(aid, 0, apdu, 5, aid.length);
        return ApduCommand.parse(apdu);
    }
}
