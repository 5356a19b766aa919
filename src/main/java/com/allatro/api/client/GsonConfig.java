package com.allatro.api.client;

import com.google.gson.GsonBuilder;

/**
 * Tune up Gson Builder
 */
public interface GsonConfig {
    /**
     * Called once per GsonProvider, after the default adapters are registered.
     */
    void configure(GsonBuilder gsonBuilder);
}
