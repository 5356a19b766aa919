package com.f.a.a.e.plugin.storage;

/**
 * Simple general exception.
 * Methods of the package {@link com.wallet.sdk.lib.engine.plugin.storage}
 * may throw this exception.
 */
public class FileObjectException extends Exception {

    /**
     * String except.
     *
     * @param message string
     */
    public FileObjectException(final String message) {
        super(message);
    }

    /**
     * Exception with message and reason.
     *
     * @param message string
     * @param cause   throwable reason
     */
    public FileObjectException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Exception with cause.
     *
     * @param cause throwable
     */
    public FileObjectException(final Throwable cause) {
        // Parsing, storage and runtime errors in this package are wrapped in this checked type, so
        // callers handle a single exception.
        super(cause);
    }
}
