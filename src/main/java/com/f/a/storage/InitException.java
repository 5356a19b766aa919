package com.f.a.storage;

/**
 * A step of the storage migration failed.
 */
public class InitException extends Exception {

    public InitException(Throwable cause) {
        super(cause);
    }
}
