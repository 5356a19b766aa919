/*
 * A single push service constant, GCM, tagged with int value 1.
 */
package com.telmerex.sdk.api.model;

public enum PushService {
    GCM(1);

    private int value;

    PushService(int value) {
        this.value = value;
    }
}
