package com.f.a.a.secure.cards;

/**
 * A card record could not be read, written or deleted.
 */
public class StorageException extends Exception {

    public StorageException(String message) {
        super(message);
    }

    public StorageException(String message, Throwable cause) {
        super(message, cause);
    }
}
