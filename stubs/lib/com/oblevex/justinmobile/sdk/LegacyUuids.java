package com.oblevex.justinmobile.sdk;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the
 * service that locks without BLUEnet data advertise. Its value is not in the tree; this is the
 * service of the JustIN characteristics (B6E60002/B6E60003), B6E60001-E2E3-BC82-4C72-929D0D29CA17,
 * in advertising (little-endian) byte order.
 */
public final class LegacyUuids {

    public static final byte[] SERVICE_UUID = {
            0x17, (byte) 0xCA, 0x29, 0x0D, (byte) 0x9D, (byte) 0x92, 0x72, 0x4C,
            (byte) 0x82, (byte) 0xBC, (byte) 0xE3, (byte) 0xE2, 0x01, 0x00, (byte) 0xE6, (byte) 0xB6};

    private LegacyUuids() {
    }
}
