package com.oblevex.justinmobile.ble;

/**
 * Common marker type for state machine handlers and listeners.
 */
public interface Marker {
}
