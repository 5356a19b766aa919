package com.quanenix.mobile.sdk.core.types;

/**
 * Hardware state of an RF interface as reported by the plugin.
 */
public enum HardwareState {
    UNKNOWN,
    NOT_SUPPORTED,
    NOT_HW_ENABLED,
    HW_ENABLED,
    ACTIVATED,
    DEACTIVATED
}
