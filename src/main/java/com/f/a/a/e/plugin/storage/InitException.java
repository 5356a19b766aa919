package com.f.a.a.e.plugin.storage;

/**
 * Exception when initializing FileObjectManager object.
 */
public class InitException extends Exception {
    /**
     * Public constructor with details.
     *
     * @param message message
     * @param cause   exception cause
     */
    public InitException(final String message, final Throwable cause) {
        // Thrown by FileObjectManager.init when the card store fails to initialize or load.
        super(message, cause);
    }
}
