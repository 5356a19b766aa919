package com.oblevex.justinmobile.ble;

/**
 * A lock's answer: its status byte, then any payload (audit records).
 */
public class ByteResponse {

    private final byte[] data;

    public ByteResponse(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    /** The status byte, or null for an empty answer. */
    public Byte getStatus() {
        return data.length == 0 ? null : data[0];
    }

    public byte[] getData() {
        return data;
    }
}
