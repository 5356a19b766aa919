package com.oblevex.justinmobile.ble;

/**
 * A key's answer to one command: the entry's bytes.
 */
public class CommandResponse {

    private final byte[] payload;

    public CommandResponse(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
