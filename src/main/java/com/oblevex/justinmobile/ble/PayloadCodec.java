package com.oblevex.justinmobile.ble;

/**
 * Frame payloads: a frame is its one-byte type or status followed by its payload.
 */
public final class PayloadCodec {

    private PayloadCodec() {
    }

    /** The bytes as hex text, e.g. the protocol version {0x01, 0x00} as "0100". */
    public static String decode(byte[] bytes) {
        return HexUtils.toHex(bytes);
    }

    public static String toHex(byte[] bytes) {
        return HexUtils.toHex(bytes);
    }

    public static byte[] wrap(byte head, byte[] payload) {
        byte[] frame = new byte[payload.length + 1];
        frame[0] = head;
        System.arraycopy(payload, 0, frame, 1, payload.length);
        return frame;
    }
}
