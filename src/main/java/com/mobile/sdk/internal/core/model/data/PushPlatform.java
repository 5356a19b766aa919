package com.mobile.sdk.internal.core.model.data;

/**
 * Push service a device registers with; UNKNOWN when the app gives none. The code is what storage
 * keeps.
 */
public enum PushPlatform {
    UNKNOWN(0),
    GCM(1);

    private final int code;

    PushPlatform(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Unknown codes give UNKNOWN.
     */
    public static PushPlatform fromCode(int code) {
        return code == GCM.code ? GCM : UNKNOWN;
    }
}
