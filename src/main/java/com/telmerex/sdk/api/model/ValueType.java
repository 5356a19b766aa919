/*
 * Metadata value kinds as lower-case constants, numbered 0 to 3.
 */
package com.telmerex.sdk.api.model;

public enum ValueType {
    unknownValue(0), stringValue(1), longValue(2),
    base64Value(3);

    private final int value;

    ValueType(int value) {
        this.value = value;
    }
}
