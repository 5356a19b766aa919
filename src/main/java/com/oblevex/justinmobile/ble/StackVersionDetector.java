/*
 * Reads the stack version carried in an ISO 7816-4 SELECT by AID command. detectVersion turns any
 * parsing failure, including a null array, into STACK_UNKNOWN, so callers never see an exception.
 * parseSelect checks the header bytes and the length, then compares the last two bytes with the
 * code of STACK_0100.
 */
package com.oblevex.justinmobile.ble;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Arrays;

public class StackVersionDetector {
    private Logger log = LoggerFactory.getLogger(StackVersionDetector.class);

    public StackVersion detectVersion(byte[] apdu) {
        try {
            return parseSelect(apdu);
        } catch (Exception e) {
            log.warn("Error determining stack version: " + e.getLocalizedMessage());
            return StackVersion.STACK_UNKNOWN;
        }
    }

    private StackVersion parseSelect(byte[] apdu) {
        if (apdu.length < 5) {
            throw new RuntimeException("Invalid ISO-7816-4 packet length");
        }
        if (apdu[0] != 0x00) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID packet");
        }
        if (apdu[1] != (byte) 0xA4) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID packet");
        }
        if (apdu[2] != (byte) 0x04) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID P1 byte");
        }
        if (apdu[3] != (byte) 0x00) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID P2 byte");
        }

        // Lc is read unsigned, so 0x85 counts as 133 data bytes; zero is rejected.
        int length = ((int) apdu[4]) & 0xFF;
        if (length < 1) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID Lc byte");
        }
        // The command must end right after the data, with no Le byte.
        if (apdu.length != 5 + length) {
            throw new RuntimeException("Invalid ISO-7816-4 SELECT_AID packet length");
        }

        byte[] data = extractTrailer(apdu);

        if(Arrays.equals(data, HexUtils.hexToBytes(StackVersion.STACK_0100.hexCode))) {
            log.info("Select stack version is 0100");
            return StackVersion.STACK_0100;
        }

        log.info("Unknown stack version announced: " + PayloadCodec.toHex( data ));
        return StackVersion.STACK_UNKNOWN;
    }

    /**
     * Copies the last two bytes; with Lc of 1 these are the Lc byte and the single data byte.
     */
    private byte[] extractTrailer(byte[] apdu) {
        byte[] trailer = new byte[2];
        System.arraycopy(apdu, apdu.length - 2, trailer, 0, 2);
        return trailer;
    }

    public static enum StackVersion {
        STACK_UNKNOWN("FFFF"),
        STACK_0100("0100");

        private final String hexCode;

        StackVersion(String hexCode) {
            this.hexCode = hexCode;
        }

        /**
         * STACK_0100 returns bytes 0x90 0x00; every other version, STACK_UNKNOWN included, returns
         * 0x6F 0x00.
         */
        public byte[] getStatusWord() {
            if (this == StackVersion.STACK_0100) {
                return new byte[]{(byte) 144, (byte) 0};
            } else {
                return new byte[]{(byte) 111, (byte) 0};
            }
        }
    }
}
