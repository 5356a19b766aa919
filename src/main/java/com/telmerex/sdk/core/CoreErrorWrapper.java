/*
 * SdkStatusException subclass that CoreUtils throws from encodeIp, encodeBase64 and decodeBase64;
 * getStatus returns the inherited status unchanged.
 */
package com.telmerex.sdk.core;

import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.SdkStatusException;

public class CoreErrorWrapper extends SdkStatusException
{

    public CoreErrorWrapper(SdkStatus status) {
        super(status);
    }

    public CoreErrorWrapper(SdkStatus status, Throwable cause) {
        super(status, cause);
    }

    @Override
    public SdkStatus getStatus() {
        return super.getStatus();
    }
}
