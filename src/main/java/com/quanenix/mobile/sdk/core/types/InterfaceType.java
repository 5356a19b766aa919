package com.quanenix.mobile.sdk.core.types;

/**
 * RF interface as the core layer names it; the plugin bridge calls it InterfaceSource.
 */
public enum InterfaceType {
    UNKNOWN,
    BLE,
    HCE
}
