package com.f.a.a.c.h.session;

/**
 * A value could not be read from or written to the legacy session database.
 */
public class SessionException extends Exception {

    public SessionException(String message) {
        super(message);
    }

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
