/*
 * Serialises TimeSlot values as a single JSON string, either the marker "immediate" or a UTC
 * instant in ISO-8601 form, and parses the same two forms back.
 */
package com.allatro.commons.kcsticket.input;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.allatro.android.data.time.TimeSlot;

import java.io.IOException;
import java.util.Date;

import org.threeten.bp.Instant;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Gson adapter for TimeSlot (schedule times). write and read delegate to public helpers, which can also be
 * called directly on an existing writer or reader.
 */
public class ScheduleTimeAdapter extends TypeAdapter<TimeSlot> {

    @Override
    public void write(JsonWriter out, TimeSlot value) throws IOException {
        writeTime(out, value);
    }

    @Override
    public TimeSlot read(JsonReader in) throws IOException {
        return readTime(in);
    }

    /**
     * The value must be non-null. Non-immediate slots are written from their Date's epoch
     * milliseconds, so the string ends in Z and holds at most millisecond precision.
     */
    public void writeTime(JsonWriter w, TimeSlot time) throws IOException {
        if (time.isImmediate()) {
            w.value("immediate");
        } else {
            w.value(DateTimeFormatter.ISO_INSTANT
                    .format(Instant.ofEpochMilli(time.getTime().getTime())));
        }
    }

    /**
     * Reads one string token. Any text other than the marker must parse as an ISO instant, or
     * Instant.parse throws. The immediate slot is rebuilt with null, since only the marker was
     * written for it.
     */
    public TimeSlot readTime(JsonReader r) throws IOException {
        String raw = r.nextString();
        if ("immediate".equals(raw)) {
            return TimeSlot.immediate(null);
        }
        return TimeSlot.from(new Date(Instant.parse(raw)
                .toEpochMilli()));
    }
}
