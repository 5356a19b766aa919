package com.telmerex.sdk.api.listener;

/**
 * Marker Interface for all Info Callback listener
 *
 */
public interface BaseCallback {
}
