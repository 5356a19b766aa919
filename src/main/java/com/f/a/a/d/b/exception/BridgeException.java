/*
 * Checked exception that carries the SdkStatus of a failure along with its cause, readable through
 * the inherited getStatus.
 */
package com.f.a.a.d.b.exception;

import com.f.a.a.d.core.SdkStatus;
import com.f.a.a.d.core.SdkStatusException;

/**
 * Bridge exception 
 *
 */public class BridgeException extends SdkStatusException {
        
    public BridgeException(SdkStatus status, Throwable throwable) {
        super(status, throwable);
    }
}
