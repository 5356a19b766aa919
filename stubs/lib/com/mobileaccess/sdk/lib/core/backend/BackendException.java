package com.mobileaccess.sdk.lib.core.backend;

import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.SdkStatusException;

/**
 * Stand-in for the vendor SDK's backend exception (not in the first commit): a backend request
 * could not be made; carries its status.
 */
public class BackendException extends SdkStatusException {

    public BackendException(SdkStatus status) {
        super(status);
    }
}
