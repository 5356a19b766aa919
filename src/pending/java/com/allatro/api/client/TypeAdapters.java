package com.allatro.api.client;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Locale;

import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.format.DateTimeParseException;
import org.threeten.bp.format.ResolverStyle;
import org.threeten.bp.temporal.ChronoField;

/**
 * Gson type adapters for date and time values.
 */
public final class TypeAdapters {

    /**
     * nullSafe() wraps every adapter, so JSON null reads as null and null values are written as
     * null. The adapters below never see null.
     */
    public static TypeAdapter<org.d.a.e_2> createDateAdapter() {
        return new DateTypeAdapter().nullSafe();
    }

    public static TypeAdapter<org.d.a.f_2> createOffsetAdapter() {
        return new OffsetTypeAdapter().nullSafe();
    }

    public static TypeAdapter<LocalTime> createTimeAdapter() {
        return new TimeAdapter().nullSafe();
    }

    /**
     * The raw TypeAdapter means write casts its argument. A value of any other type fails with
     * ClassCastException.
     */
    private static class TimeAdapter extends TypeAdapter {
        /**
         * Hours and minutes are always two digits, joined by a colon. Seconds follow a colon, and
         * up to nine fraction digits follow a decimal point. The fixed locale keeps output
         * independent of the device locale.
         */
        private static final DateTimeFormatter TIME_FORMATTER = new DateTimeFormatterBuilder()
                .appendValue(ChronoField.HOUR_OF_DAY, 2)
                .appendLiteral(':')
                .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
                .h()
                .appendLiteral(':')
                .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
                .h()
                .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
                .toFormatter(Locale.US)
                .withResolverStyle(ResolverStyle.SMART);

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeTime(out, (LocalTime) value);
        }

        @Override
        public Object read(JsonReader reader) {
            return readTime(reader);
        }

        private static LocalTime parseTime(String value) {
            // A malformed string throws DateTimeParseException. Nothing here catches it, so it
            // leaves read().
            return LocalTime.parse(value, TIME_FORMATTER);
        }

        private static String formatTime(LocalTime value) {
            return TIME_FORMATTER.format(value);
        }

        public void writeTime(JsonWriter jsonWriter,
                               LocalTime time) throws IOException {

            jsonWriter.b(formatTime(time));
        }

        public LocalTime readTime(JsonReader jsonReader) {
            return parseTime(jsonReader.h());
        }
    }

    private static class OffsetTypeAdapter extends TypeAdapter {
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeOffset(out, (org.d.a.f_2) value);
        }

        @Override
        public Object read(JsonReader reader) {
            return readOffset(reader);
        }

        private static org.d.a.f_2 parseOffset(String value) {
            return org.d.a.f_2.a(value, DateTimeFormatter.a);
        }

        private static String formatOffset(org.d.a.f_2 value) {
            return DateTimeFormatter.a.format(value);
        }

        public void writeOffset(JsonWriter jsonWriter,
                                 org.d.a.f_2 offset) throws IOException {

            jsonWriter.b(formatOffset(offset));
        }

        public org.d.a.f_2 readOffset(JsonReader jsonReader) {
            return parseOffset(jsonReader.h());
        }
    }

    private static class DateTypeAdapter extends TypeAdapter {
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeDate(out, (org.d.a.e_2) value);
        }

        @Override
        public Object read(JsonReader reader) {
            return readDate(reader);
        }

        private static org.d.a.e_2 parseDate(String value) {
            // Default parsing is tried first. Only a DateTimeParseException triggers the second
            // formatter, and a failure there propagates.
            try {
                return org.d.a.e_2.a(value);
            } catch (DateTimeParseException ex) {
                return org.d.a.e_2.a(DateTimeFormatter.h.parse(value));
            }
        }

        private static String formatDate(org.d.a.e_2 value) {
            // Writing always uses DateTimeFormatter.m, whichever form the value was read from.
            return DateTimeFormatter.m.format(value);
        }

        public void writeDate(JsonWriter jsonWriter,
                               org.d.a.e_2 date) throws IOException {

            jsonWriter.b(formatDate(date));
        }

        public org.d.a.e_2 readDate(JsonReader jsonReader) {
            return parseDate(jsonReader.h());
        }
    }
}
