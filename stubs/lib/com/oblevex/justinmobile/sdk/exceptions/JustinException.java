package com.oblevex.justinmobile.sdk.exceptions;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the
 * failure the facade reports, with its error code ({@link #a()}).
 */
public class JustinException extends Exception {

    private final int errorCode;

    public JustinException(int errorCode) {
        super("JustIN error " + errorCode);
        this.errorCode = errorCode;
    }

    /** The error code. */
    public int a() {
        return errorCode;
    }
}
