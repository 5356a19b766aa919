package com.oblevex.justinmobile.sdk.c;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: an
 * opening's result as the facade reports it (names as the app's callers use them).
 */
public class b_2 {

    private final byte[] data;

    public b_2(byte[] data) {
        this.data = data;
    }

    /** The lock's status code (authorisation result). */
    public int a() {
        return data[0] & 0xFF;
    }

    @Override
    public String toString() {
        return "OpeningResult(" + a() + ")";
    }
}
