package com.f.a.a.d.core;

/**
 * General SDK status exception. Holds the SDK status returned by the SDK. This can be used
 * to inspect the error and modify the behavior in the client application.
 *
 */
public abstract class SdkStatusException extends Exception {
    /**
     * Set only in the constructors, with no setter, so it stays the status of the failing
     * operation.
     */
    private SdkStatus status;

    public SdkStatusException(SdkStatus status) {
        super();
        this.status = status;
    }

    public SdkStatusException(SdkStatus status, Throwable throwable) {
        super(throwable);
        this.status = status;
    }

    public SdkStatus getStatus() {
        return status;
    }
}
