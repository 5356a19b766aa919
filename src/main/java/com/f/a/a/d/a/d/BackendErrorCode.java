package com.f.a.a.d.a.d;

/**
 * Reason codes of backend failures found on this side of the connection. They lie at 30000 and
 * above, the range that marks a failed status.
 */
public enum BackendErrorCode {
    GENERAL_ERROR(30000),
    INVALID_RESPONSE(30001),
    UNKNOWN_OPERATION(30002),
    HTTP_NETWORK_PROBLEM(30010),
    HTTP_TIMEOUT(30011),
    HTTP_SSL_PROBLEM(30012),
    HTTP_SSL_PINNING(30013);

    private final int code;

    BackendErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
