/*
 * Log entry that holds one already-serialized JSON object and writes it as a single UTF-8 line;
 * the map constructor builds that JSON text once, when the entry is created.
 */
package com.allatro.android.archivarius.entries;

import android.content.Context;

import okio.BufferedSink;

import java.io.IOException;

import java.util.Map;

import org.json.JSONObject;

public class JsonLogEntry implements LogEntry {

    private final String json;

    public JsonLogEntry(Map<String, String> params) {
        this(new JSONObject(params).toString());
    }

    protected JsonLogEntry(String json) {
        this.json = json;
    }

    @Override
    public LogType getType() {
        return LogType.JSON;
    }

    @Override
    public void write(Context context, BufferedSink fw) throws IOException {
        // The trailing newline keeps one JSON object per line in the sink.
        fw.writeUtf8(json).writeUtf8("\n");
    }

    @Override
    public String toString() {
        return "JsonLogEntry";
    }
}
