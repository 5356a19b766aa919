package com.mobile.sdk.internal.core.crypto;

import com.telmerex.sdk.core.CoreError;
import com.telmerex.sdk.core.CoreUtils;
import com.f.a.a.d.core.SdkStatus;

/**
 * A storage cipher operation failed; getError gives the status for the storage exception.
 */
public class CryptoException extends Exception {

    private final SdkStatus error;

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
        this.error = CoreUtils.buildErrorWithCause(CoreError.INVALID_STORAGE_DATA, message, cause);
    }

    public SdkStatus getError() {
        return error;
    }
}
