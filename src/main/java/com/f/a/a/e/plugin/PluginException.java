/*
 * Checked exception holding only a message; SecurePlugin.exchange wraps it in BridgeException.
 */
package com.f.a.a.e.plugin;

/**
 * Exception for Plugin
 */
public final class PluginException extends Exception {
    public PluginException(String message) {
        super(message);
    }
}
