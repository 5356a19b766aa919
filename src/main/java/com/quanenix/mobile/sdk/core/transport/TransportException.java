/*
 * Carries an SdkStatus for a failed transport id request; TransportManager builds it from the
 * detail of a caught CoreException.
 */
package com.quanenix.mobile.sdk.core.transport;

import com.telmerex.sdk.core.CoreBaseException;
import com.f.a.a.d.core.SdkStatus;

/**
 * Exception for errors concerning transport id registration.
 */
public class TransportException extends CoreBaseException {

    public TransportException(SdkStatus status) {
        super(status);
    }

    @Override
    public SdkStatus getStatus() {
        return super.getStatus();
    }
}
