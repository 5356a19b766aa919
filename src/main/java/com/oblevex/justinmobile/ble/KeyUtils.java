package com.oblevex.justinmobile.ble;

import com.oblevex.justinmobile.sdk.model.Key;

public final class KeyUtils {

    private KeyUtils() {
    }

    /** Selects which of the key's entries an opening uses. */
    public static void applyKeyIndex(Key key, int index) {
        if (key != null) {
            key.setKeyIndex(index);
        }
    }
}
