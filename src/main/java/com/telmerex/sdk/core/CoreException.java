/*
 * CoreBaseException subclass that stores a detail string alongside its SdkStatus.
 */
package com.telmerex.sdk.core;

import com.f.a.a.d.core.SdkStatus;

public class CoreException extends CoreBaseException
{

    /**
     * Has no getter; the getDetail inherited from CoreBaseException returns the status, not this
     * string.
     */
    String detail;

    public CoreException(SdkStatus status, String detail) {
        super(status);
        this.detail = detail;
    }

    public CoreException(SdkStatus status, String detail, Throwable cause) {
        super(status, cause);
        this.detail = detail;
    }

    @Override
    public SdkStatus getStatus() {
        return super.getStatus();
    }
}
