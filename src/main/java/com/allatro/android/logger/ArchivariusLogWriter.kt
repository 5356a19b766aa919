/*
 * Records each log call as a JsonLogEntry in an Archivarius store and, when StrategyHolder's
 * strategy allows logging, also prints it to Logcat. Context set through setGlobalContext is
 * merged into every call's context before it is stored. forceUpload hands off to the archive's
 * upload scheduling.
 */
package com.allatro.android.logger

import android.util.Log
import com.allatro.android.archivarius.Archivarius
import com.allatro.android.archivarius.StrategyHolder
import com.allatro.android.archivarius.entries.JsonLogEntry
import java.util.concurrent.Future

class ArchivariusLogWriter(private val archivarius: Archivarius) :
        GlobalLogContextContainer, LogWriter {

    /**
     * Replaced as a whole by setGlobalContext. It starts empty, so writes made before that call
     * carry only their own context.
     */
    private var globalLogContext: Map<String, String> = emptyMap()

    override fun write(
            logLevel: LogLevel,
            logContext: Map<String, String>
    ) {
        val mergedLogContext = LogContextMerger.merge(logContext, globalLogContext)
        // The entry is stored before the strategy check, so the archive gets every write even when
        // Logcat output is turned off.
        archivarius.addEntry(JsonLogEntry(mergedLogContext))

        if (StrategyHolder.getStrategy().isLoggingEnabled()) {
            val tag = mergedLogContext["tag"]
            val message = mergedLogContext["message"]
            val contextString = mergedLogContext.entries.joinToString()
            // If the merged map has no "message" key, the text starts with "null".
            val messageWithContext = "$message \n Context: $contextString"

            // Any level other than these four is archived but prints nothing to Logcat.
            when (logLevel) {
                LogLevel.DEBUG -> Log.d(tag, messageWithContext)
                LogLevel.INFO -> Log.i(tag, messageWithContext)
                LogLevel.ERROR -> Log.e(tag, messageWithContext)
                LogLevel.WARNING -> Log.w(tag, messageWithContext)
                else -> {}
            }
        }
    }

    override fun forceUpload(): Future<Any> = archivarius.scheduleLogsUpload()

    override fun setGlobalContext(logContext: Map<String, String>) {
        globalLogContext = logContext
    }
}
