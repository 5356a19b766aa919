/*
 * Implements LogWriter so that nothing is recorded or sent: write discards every entry, and
 * forceUpload returns a FutureTask wrapping a callable whose call does nothing.
 */
package com.allatro.gapp.util.logging

import com.allatro.android.logger.LogLevel
import com.allatro.android.logger.LogWriter
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class MobileSdkLogWriter : LogWriter {
    override fun forceUpload(): Future<Any> {
        return FutureTask(NoOpCallable)
    }

    override fun write(logLevel: LogLevel, logContext: Map<String, String>) {
        // do nothing
    }

    private object NoOpCallable : Callable<Any> {
        override fun call() {
            noop()
        }

        fun noop() {
            // do nothing
        }
    }
}
