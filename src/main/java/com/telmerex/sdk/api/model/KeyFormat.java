/*
 * Two key formats, each holding an int value of 0 or 1.
 */
package com.telmerex.sdk.api.model;

public enum  KeyFormat {
    PLAIN(0),
    ENCRYPTED_MACED_FILE_KEYS(1);

    private int value;

    KeyFormat(int value) {
        this.value = value;
    }
}
