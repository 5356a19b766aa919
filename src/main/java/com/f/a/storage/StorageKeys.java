package com.f.a.storage;

import com.mobile.sdk.internal.core.model.data.ConnectionMode;

/**
 * Constants of the storage: the masks that cipher keys are stored XORed with, the value a used
 * key variable is overwritten with, the default BLE power level, and the pinned backend
 * certificates (base64 X.509). No pinned certificate ships here, so they are empty and the backend
 * connection relies on the system's trusted certificates.
 */
final class StorageKeys {

    static final byte[] PRIMARY_KEY_MASK = mask(0x11);
    static final byte[] SESSION_KEY_MASK = mask(0x23);
    static final byte[] LEDGER_KEY_MASK = mask(0x35);
    static final byte[] CACHE_KEY_MASK = mask(0x47);
    static final byte[] BEACON_KEY_MASK = mask(0x59);
    static final byte[] SECRET_KEY_MASK = mask(0x6B);

    static final byte[] ERASED_KEY = new byte[16];

    static final ConnectionMode DEFAULT_CONNECTION_MODE = ConnectionMode.medium;

    static final String CERT_ROOT = "";
    static final String CERT_HELPER = "";
    static final String CERT_KEY_A = "";
    static final String CERT_KEY_B = "";

    private StorageKeys() {
    }

    private static byte[] mask(int seed) {
        byte[] mask = new byte[16];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = (byte) (seed * (i + 7) ^ (i << 4));
        }
        return mask;
    }
}
