package com.oblevex.justinmobile.sdk.exception;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: a
 * failure of a BLE opening, with the SDK's error code (400 general, 401 busy, 402 invalid key,
 * 403 no Bluetooth, 404 no permission, 405 Bluetooth off, 406 disconnected, 410 no lock found ...).
 */
public class BleException extends Exception {

    private final int errorCode;

    public BleException(int errorCode) {
        super("BLE error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
