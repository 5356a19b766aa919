/*
 * Contract for log entries: a type tag plus serialization into a buffered sink.
 */
package com.allatro.android.archivarius.entries;

import android.content.Context;

import java.io.IOException;

import okio.BufferedSink;

public interface LogEntry {

    LogType getType();

    void write(Context context, BufferedSink w) throws IOException;
}
