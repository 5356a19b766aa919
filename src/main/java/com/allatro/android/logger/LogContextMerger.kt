package com.allatro.android.logger

object LogContextMerger {
    /** The entry's own values win over the global ones. */
    fun merge(logContext: LogContext, globalLogContext: LogContext): LogContext = globalLogContext + logContext
}
