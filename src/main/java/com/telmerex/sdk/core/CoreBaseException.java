package com.telmerex.sdk.core;

import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.SdkStatusException;

/**
 * Both constructors only pass the status and cause through to SdkStatusException.
 */
public class CoreBaseException extends SdkStatusException
{

    public CoreBaseException(SdkStatus status) {
        super(status);
    }

    public CoreBaseException(SdkStatus status, Throwable cause) {
        super(status, cause);
    }


    @Override
    public SdkStatus getStatus() {
        return super.getStatus();
    }

    /**
     * The status, under the name the plugin and transport managers read it by.
     */
    public SdkStatus getDetail() {
        return getStatus();
    }
}
