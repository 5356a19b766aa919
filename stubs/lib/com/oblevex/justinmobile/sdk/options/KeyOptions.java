package com.oblevex.justinmobile.sdk.options;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: which
 * of a key's entries an opening uses.
 */
public class KeyOptions {

    private final int keyIndex;

    private KeyOptions(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public static class Builder {
        private int keyIndex;

        public Builder setKeyIndex(int keyIndex) {
            this.keyIndex = keyIndex;
            return this;
        }

        public KeyOptions build() {
            return new KeyOptions(keyIndex);
        }
    }
}
