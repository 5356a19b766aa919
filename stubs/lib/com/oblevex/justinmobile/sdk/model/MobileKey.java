package com.oblevex.justinmobile.sdk.model;

import android.util.Base64;

import com.oblevex.justinmobile.ble.CommandTypes;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: a
 * key from its key material, Base64 of entries, each its command type (1 byte), length (2 bytes,
 * big-endian) and value. Material that is not such a list gives a key that is not valid.
 */
public class MobileKey extends Key {

    public MobileKey(String material) {
        super(material);
        byte[] bytes;
        try {
            bytes = Base64.decode(material, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return;
        }
        int i = 0;
        while (i + 3 <= bytes.length) {
            int length = (bytes[i + 1] & 0xFF) << 8 | (bytes[i + 2] & 0xFF);
            if (i + 3 + length > bytes.length) {
                return;
            }
            byte[] value = new byte[length];
            System.arraycopy(bytes, i + 3, value, 0, length);
            setEntry(new CommandTypes(bytes[i] & 0xFF), value);
            i += 3 + length;
        }
    }
}
