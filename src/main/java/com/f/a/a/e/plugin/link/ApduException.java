package com.f.a.a.e.plugin.link;

/**
 * A command of the reader channel failed. Carries the status byte for the error frame, and once a
 * handler has built it, the command byte and the error frame to send back.
 */
public class ApduException extends Exception {

    private final byte status;
    private final byte code;
    private final byte[] response;

    public ApduException(byte status) {
        this(status, (Throwable) null);
    }

    public ApduException(byte status, Throwable cause) {
        super("APDU status " + status, cause);
        this.status = status;
        this.code = 0;
        this.response = null;
    }

    public ApduException(byte code, byte status, byte[] response) {
        super("APDU command " + code + " status " + status);
        this.status = status;
        this.code = code;
        this.response = response;
    }

    public byte getStatus() {
        return status;
    }

    public byte getCode() {
        return code;
    }

    public byte[] getResponse() {
        return response;
    }
}
