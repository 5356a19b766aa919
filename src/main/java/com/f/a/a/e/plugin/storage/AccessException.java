package com.f.a.a.e.plugin.storage;

/**
 * Exception thrown in case a file can not be accessed.
 */
public class AccessException extends FileObjectException {

    /**
     * Default constructor with cause.
     * @param cause reason of exception
     */
    public AccessException(final Throwable cause) {
        // Raised by loadObject when the store cannot read the record.
        super(cause);
    }
}
