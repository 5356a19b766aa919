package com.oblevex.justinmobile.sdk.model;

import com.oblevex.justinmobile.ble.CommandTypes;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: a
 * key for the BLE lock manager; valid when it holds the entries of the key exchange.
 */
public class Key extends BleResult {

    private int keyIndex;

    public Key(String id) {
        super(id);
    }

    public boolean isValid() {
        return hasEntry(new CommandTypes(CommandTypes.IDD_AND_AT)) && hasEntry(new CommandTypes(CommandTypes.SIGNED_RANDOM));
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }
}
