package com.allatro.commons.kcsticket.input;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allatro.android.data.time.ScheduleTime;

import java.io.IOException;
import java.util.Date;

import org.d.a.e_2;
import org.d.a.b.c_2;

/**
 * Gson adapter for ScheduleTime. write and read delegate to public helpers, which can also be
 * called directly on an existing writer or reader.
 */
public class ScheduleTimeAdapter extends TypeAdapter<ScheduleTime> {

    @Override
    public void write(JsonWriter out, ScheduleTime value) throws IOException {
        writeTime(out, value);
    }

    @Override
    public ScheduleTime read(JsonReader in) {
        return readTime(in);
    }

    /**
     * Immediate times are written as the literal "immediate" rather than a timestamp. The time
     * must be non-null.
     */
    public void writeTime(JsonWriter w, ScheduleTime time) throws IOException {
        if (time.isImmediate()) {
            w.b("immediate");
        } else {
            w.b(c_2.m
                    .a(e_2.b(time.getTime().getTime())));
        }
    }

    public ScheduleTime readTime(JsonReader r) {
        return ScheduleTime.from(new Date(e_2.a(r.h())
                .d()));
    }
}
