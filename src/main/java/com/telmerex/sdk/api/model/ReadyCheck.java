package com.telmerex.sdk.api.model;

/**
 * Passed to EventListener and ConnectionListener callbacks and carried by SdkException.
 */
public interface ReadyCheck {

    /**
     * Return true if sdk is ready, register and active
     * @return true for live state, else on - false
     */
    boolean isReady();
}
