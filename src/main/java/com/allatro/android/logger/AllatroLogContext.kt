package com.allatro.android.logger

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Future

/**
 * The [Logger] that writes: each message goes to the [LogWriter] with the context, the message,
 * the level and the time.
 */
class AllatroLogContext private constructor(
        private val logWriter: LogWriter,
        private val logContext: LogContext
) : Logger {

    constructor(applicationId: String, logWriter: LogWriter) : this(logWriter, mapOf(APPLICATION_ID to applicationId))

    override fun debug(message: String) = write(LogLevel.DEBUG, message, null)

    override fun info(message: String) = write(LogLevel.INFO, message, null)

    override fun warning(message: String) = write(LogLevel.WARNING, message, null)

    override fun error(message: String, throwable: Throwable?) = write(LogLevel.ERROR, message, throwable)

    override fun extendContext(addedLogContext: LogContext): Logger = AllatroLogContext(logWriter, logContext + addedLogContext)

    override fun forceLogUpload(): Future<Any> = logWriter.forceUpload()

    private fun write(logLevel: LogLevel, message: String, throwable: Throwable?) {
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .format(Date())
        val entry = logContext + mapOf(MESSAGE to message, LEVEL to logLevel.name, TIMESTAMP to timestamp)
        logWriter.write(logLevel, if (throwable == null) entry else entry + throwableContext(throwable))
    }
}
