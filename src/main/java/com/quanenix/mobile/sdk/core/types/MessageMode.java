package com.quanenix.mobile.sdk.core.types;

/**
 * Format of an LC message: plain, or encrypted and MACed with the file keys.
 */
public enum MessageMode {
    PLAIN,
    ENCRYPTED_MACED_FILE_KEYS
}
