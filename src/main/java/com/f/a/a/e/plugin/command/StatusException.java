/*
 * Checked exception that pairs a message with a ResultCode, which getErrorCode returns so callers
 * can branch on it.
 */
package com.f.a.a.e.plugin.command;

import com.f.a.a.d.b.model.ResultCode;

public class StatusException extends Exception {

    private ResultCode errorCode;

    public StatusException(ResultCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ResultCode getErrorCode() {
        return errorCode;
    }
}
