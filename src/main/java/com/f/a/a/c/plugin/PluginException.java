package com.f.a.a.c.plugin;

import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.SdkStatusException;

/**
 * This exception can be thrown by plugins
 *
 */
public class PluginException extends SdkStatusException {
    /**
     * Carries the given SdkStatus so callers can read the exact failure.
     */
    public PluginException(SdkStatus status) {
        super(status);
    }
}
