/*
 * Carries an SdkStatus that describes a plugin management failure; getStatus just returns the
 * status held by the base class.
 */
package com.quanenix.mobile.sdk.core.plugin;

import com.telmerex.sdk.core.CoreBaseException;
import com.f.a.a.d.core.SdkStatus;

/**
 * Exception class for errors concerning plugin management.
 */
public class ManagerException extends CoreBaseException {

    public ManagerException(SdkStatus status) {
        super(status);
    }

    @Override
    public SdkStatus getStatus() {
        return super.getStatus();
    }
}
