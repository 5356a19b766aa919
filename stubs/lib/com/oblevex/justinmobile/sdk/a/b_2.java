package com.oblevex.justinmobile.sdk.a;

import com.oblevex.justinmobile.sdk.result.AccessResult;

/**
 * Stand-in for the Salto JustIN Mobile SDK public API (com.oblevex.justinmobile.sdk), which no registry serves: the
 * authorisation result of an opening (names as the app's callers use them).
 */
public final class b_2 {

    /** Authorisation result. */
    public enum a_2 {
        ACCEPTED, REJECTED, ERROR
    }

    private b_2() {
    }

    /** The authorisation result of a lock's status code. */
    public static a_2 a(int value) {
        return a_2.valueOf(AccessResult.fromValue((byte) value).name());
    }
}
