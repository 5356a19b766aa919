/*
 * Transports BLE and NFC_HCE, tagged with int values 0 and 1.
 */
package com.telmerex.sdk.api.model;

public enum Transport {

    BLE(0),
    NFC_HCE(1);

    private int value;

    Transport(int value) {
        this.value = value;
    }
}
