package com.f.a.a.d.b.model;

/**
 * Indicates if the key data is
 * - plain
 * - encrypted MACed file-keys
 *
 */
public enum KeyFormat {
    /**
     * Accompanies key data in the onError and onData callbacks.
     */
    PLAIN(0),
    ENCRYPTED_MACED_FILE_KEYS(1);

    private int code;

    KeyFormat(int code) {
        this.code = code;
    }
}
