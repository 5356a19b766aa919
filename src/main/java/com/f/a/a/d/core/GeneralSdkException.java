/*
 * Final checked exception carrying an SdkStatus and the cause it wraps.
 */
package com.f.a.a.d.core;

/**
 * The general SDK exception
 *
 */
public final class GeneralSdkException extends SdkStatusException {
    public GeneralSdkException(SdkStatus status, Throwable throwable) {
        super(status, throwable);
    }
}
