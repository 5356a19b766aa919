package com.oblevex.justinmobile.ble;

/** A frame the stack can't process. */
public class StackException extends RuntimeException {
    public StackException(String message) {
        super(message);
    }
}
