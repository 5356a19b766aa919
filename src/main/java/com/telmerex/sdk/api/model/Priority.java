/*
 * Four priority levels, HIGH through ULTRALOW, numbered 0 to 3.
 */
package com.telmerex.sdk.api.model;

/**
 * Priority enum
 *
 */
public enum Priority {
    HIGH(0),
    MEDIUM(1),
    LOW(2),
    ULTRALOW(3);

    private int value;

    Priority(int value) {
        this.value = value;
    }
}
