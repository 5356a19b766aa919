// Stand-in for the ASSA ABLOY Seos access library (no registry serves it); called members only.
package com.assaabloy.seos.access.util;

public final class SeosConstants {
    private SeosConstants() {}

    /** The AID the credential applet answers to; res/xml/hce_aid.xml registers the same one. */
    private static final byte[] SEOS_APPLET_AID = {(byte) 0xF0, 0x53, 0x45, 0x4F, 0x53, 0x01};

    public static byte[] getSeosAppletAid() {
        return SEOS_APPLET_AID.clone();
    }
}
