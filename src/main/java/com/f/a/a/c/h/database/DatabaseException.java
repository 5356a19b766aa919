package com.f.a.a.c.h.database;

import com.telmerex.sdk.core.CoreError;
import com.telmerex.sdk.core.CoreUtils;
import com.f.a.a.d.core.SdkStatus;

/**
 * A key-value database operation failed; getError gives its status.
 */
public class DatabaseException extends Exception {

    private final SdkStatus error;

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
        this.error = CoreUtils.buildErrorWithCause(CoreError.INVALID_STORAGE_DATA, message, cause);
    }

    public SdkStatus getError() {
        return error;
    }
}
