/*
 * Checked exception thrown when a message queue is full, carrying a ResultCode that names the kind
 * of queue.
 */
package com.f.a.a.e.plugin.command;

import com.f.a.a.d.b.model.ResultCode;

public class QueueFullException extends Exception {

    private ResultCode errorCode;

    public QueueFullException(ResultCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ResultCode getErrorCode() {
        return errorCode;
    }
}
