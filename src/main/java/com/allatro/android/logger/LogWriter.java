package com.allatro.android.logger;

import java.util.Map;
import java.util.concurrent.Future;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 13}, d1 = "\0.\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010$\n\u0002\u0010\u000e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J\u000e\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00010\u0003H&J,\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00072\u001a\u0010\b\u001a\u0016\u0012\b\u0012\u00060\nj\u0002`\u000b\u0012\u0004\u0012\u00020\n0\tj\u0002`\fH&\u00a8\u0006\r", d2 = {"Lcom/allatro/android/logger/LogWriter;", "", "forceUpload", "Ljava/util/concurrent/Future;", "write", "", "logLevel", "Lcom/allatro/android/logger/LogLevel;", "logContext", "", "", "Lcom/allatro/android/logger/LogParameter;", "Lcom/allatro/android/logger/LogContext;", "android-json-logger_release"})
public abstract interface LogWriter {
    public abstract void write(LogLevel logLevel, Map<String, String> logContext);

    public abstract Future<Object> forceUpload();
}
