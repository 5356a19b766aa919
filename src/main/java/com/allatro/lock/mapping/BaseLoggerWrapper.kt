/*
 * Fans each log call out to two Logger instances: an internal AllatroLogContext built from an
 * application id and LogWriter, and an external logger the caller supplies. Every call reaches the
 * internal logger first, then the external one.
 */
package com.allatro.lock.mapping

import com.allatro.android.logger.AllatroLogContext
import com.allatro.android.logger.LogWriter
import com.allatro.android.logger.Logger
import java.util.concurrent.Future

class BaseLoggerWrapper private constructor(private val internalBaseLogger: Logger, private val externalBaseLogger: Logger) : Logger {
    /**
     * Callers can only use this constructor, which builds the internal logger; the private one
     * lets extendContext pass in loggers it has already extended.
     */
    constructor(externalBaseLogger: Logger, applicationId: String, logWriter: LogWriter) : this(AllatroLogContext(
        applicationId, logWriter), externalBaseLogger)

    override fun debug(message: String) {
        internalBaseLogger.debug(message)
        externalBaseLogger.debug(message)
    }

    override fun info(message: String) {
        internalBaseLogger.info(message)
        externalBaseLogger.info(message)
    }

    override fun warning(message: String) {
        internalBaseLogger.warning(message)
        externalBaseLogger.warning(message)
    }

    override fun error(message: String, throwable: Throwable?) {
        internalBaseLogger.error(message, throwable)
        externalBaseLogger.error(message, throwable)
    }

    /**
     * Both loggers receive the same added context, so they stay in step.
     */
    override fun extendContext(addedLogContext: Map<String, String>): Logger {
        return BaseLoggerWrapper(
            internalBaseLogger.extendContext(addedLogContext),
            externalBaseLogger.extendContext(addedLogContext)
        )
    }

    /**
     * Only the external logger's Future is returned, so callers cannot wait on the internal
     * upload.
     */
    override fun forceLogUpload(): Future<Any> {
        internalBaseLogger.forceLogUpload()
        return externalBaseLogger.forceLogUpload()
    }
}
