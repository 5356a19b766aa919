package com.mobile.sdk.internal.core.model.data;

/**
 * BLE output power level; the names are sent to the plugin as the power level parameter.
 */
public enum ConnectionMode {
    high,
    medium,
    low,
    ultralow;

    public String getValue() {
        return name();
    }

    /**
     * Unknown names give null.
     */
    public static ConnectionMode fromName(String name) {
        for (ConnectionMode mode : values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }
        return null;
    }
}
