package com.oblevex.justinmobile.ble;

/** A request for a key entry the key doesn't hold. */
public class InvalidKeyException extends RuntimeException {
    public InvalidKeyException(String message) {
        super(message);
    }
}
