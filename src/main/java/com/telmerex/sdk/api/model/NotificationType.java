/*
 * Notification choices, each storing a label equal to its constant name.
 */
package com.telmerex.sdk.api.model;

public enum NotificationType {
    EMAIL("EMAIL"),
    SMS("SMS"),
    NONE("NONE");

    private String label;

    NotificationType(String label) {
        this.label = label;
    }

}
