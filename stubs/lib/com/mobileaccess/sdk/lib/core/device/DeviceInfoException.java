package com.mobileaccess.sdk.lib.core.device;

import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.SdkStatusException;

/**
 * Stand-in for the vendor SDK's device information exception (not in the first commit).
 */
public class DeviceInfoException extends SdkStatusException {

    public DeviceInfoException(SdkStatus status) {
        super(status);
    }
}
