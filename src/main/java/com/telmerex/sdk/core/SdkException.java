package com.telmerex.sdk.core;

import com.f.a.a.d.core.SdkStatus;

/**
 * The core's checked exception as SdkController throws it; getDetail gives the status that the
 * managers rewrap.
 */
public class SdkException extends CoreException {

    public SdkException(SdkStatus status, String detail) {
        super(status, detail);
    }

    public SdkException(SdkStatus status, String detail, Throwable cause) {
        super(status, detail, cause);
    }
}
