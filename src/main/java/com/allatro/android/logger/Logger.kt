package com.allatro.android.logger

import java.util.concurrent.Future

typealias LogParameter = String
typealias LogContext = Map<LogParameter, String>

/**
 * Writes messages, each with this logger's context, to a [LogWriter]. A logger never changes its
 * context: [extendContext] and the `with...` functions return a new logger with a wider one.
 */
interface Logger {
    fun debug(message: String)

    fun info(message: String)

    fun warning(message: String)

    fun error(message: String, throwable: Throwable? = null)

    fun extendContext(addedLogContext: LogContext): Logger

    fun forceLogUpload(): Future<Any>

    /** Asks for the written logs to be uploaded now. */
    fun flush() {
        forceLogUpload()
    }

    fun log(message: String) = debug(message)

    fun d(message: String) = debug(message)

    fun e(message: String, throwable: Throwable? = null) = error(message, throwable)

    fun warn(message: String, throwable: Throwable? = null) =
            if (throwable == null) warning(message) else extendContext(throwableContext(throwable)).warning(message)
}
