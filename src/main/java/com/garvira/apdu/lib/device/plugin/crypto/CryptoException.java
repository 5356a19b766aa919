package com.garvira.apdu.lib.device.plugin.crypto;

/**
 * A cipher operation of the reader channel failed.
 */
public class CryptoException extends Exception {

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
