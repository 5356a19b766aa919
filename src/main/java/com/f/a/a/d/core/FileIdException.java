/*
 * Checked exception for invalid or unencodable file identifiers, built from a message, a cause, or
 * both.
 */
package com.f.a.a.d.core;

/**
 * Defines the file ID exception
 *
 */
public final class FileIdException extends Exception {
    public FileIdException(String message) {
        super(message);
    }

    public FileIdException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public FileIdException(Throwable throwable) {
        super(throwable);
    }
}
