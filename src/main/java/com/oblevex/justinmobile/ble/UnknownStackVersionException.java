package com.oblevex.justinmobile.ble;

/** A frame of a stack version this SDK doesn't speak. */
public class UnknownStackVersionException extends RuntimeException {
    public UnknownStackVersionException(String message) {
        super(message);
    }
}
