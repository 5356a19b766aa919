package com.f.a.storage;

import com.telmerex.sdk.core.CoreBaseException;
import com.f.a.a.d.core.SdkStatus;

/**
 * A storage read or write failed; carries the status of the failing step.
 */
public class StorageException extends CoreBaseException {

    public StorageException(SdkStatus status) {
        super(status);
    }
}
