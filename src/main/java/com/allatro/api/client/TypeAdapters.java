/*
 * Supplies Gson adapters that read and write ThreeTen values as strings: Instant in ISO instant
 * form, LocalDate as an ISO local date, and LocalTime as hours and minutes with optional seconds
 * and fraction. Each factory wraps its adapter with nullSafe, so JSON null maps to Java null in
 * both directions. The inner adapters therefore only ever handle non-null values.
 */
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

    public static TypeAdapter<org.threeten.bp.Instant> createDateAdapter() {
        return new DateTypeAdapter().nullSafe();
    }

    public static TypeAdapter<org.threeten.bp.LocalDate> createOffsetAdapter() {
        return new OffsetTypeAdapter().nullSafe();
    }

    public static TypeAdapter<LocalTime> createTimeAdapter() {
        return new TimeAdapter().nullSafe();
    }

    /**
     * A raw TypeAdapter subclass: write casts the value to LocalTime, so registering it for
     * another type would throw ClassCastException.
     */
    private static class TimeAdapter extends TypeAdapter {
        /**
         * Hours and minutes need two digits each, so "09:30" parses and "9:30" throws
         * DateTimeParseException. Seconds and a fraction of up to nine digits after a decimal
         * point are optional, e.g. "09:30:15.5" reads as 09:30:15.500.
         */
        private static final DateTimeFormatter TIME_FORMATTER = new DateTimeFormatterBuilder()
                .appendValue(ChronoField.HOUR_OF_DAY, 2)
                .appendLiteral(':')
                .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
                .optionalStart()
                .appendLiteral(':')
                .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
                .optionalStart()
                .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
                .toFormatter(Locale.US)
                .withResolverStyle(ResolverStyle.SMART);

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeTime(out, (LocalTime) value);
        }

        @Override
        public Object read(JsonReader reader) throws IOException {
            return readTime(reader);
        }

        private static LocalTime parseTime(String value) {
            return LocalTime.parse(value, TIME_FORMATTER);
        }

        /**
         * A LocalTime always has seconds, so they are always printed, while a zero nano value
         * prints no fraction: 09:30 is written as "09:30:00".
         */
        private static String formatTime(LocalTime value) {
            return TIME_FORMATTER.format(value);
        }

        public void writeTime(JsonWriter jsonWriter,
                               LocalTime time) throws IOException {

            jsonWriter.value(formatTime(time));
        }

        public LocalTime readTime(JsonReader jsonReader) throws IOException {
            return parseTime(jsonReader.nextString());
        }
    }

    private static class OffsetTypeAdapter extends TypeAdapter {
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeOffset(out, (org.threeten.bp.LocalDate) value);
        }

        @Override
        public Object read(JsonReader reader) throws IOException {
            return readOffset(reader);
        }

        /**
         * Expects a four-digit year, month and day separated by hyphens; anything else throws
         * DateTimeParseException.
         */
        private static org.threeten.bp.LocalDate parseOffset(String value) {
            return org.threeten.bp.LocalDate.parse(value, DateTimeFormatter.ISO_LOCAL_DATE);
        }

        private static String formatOffset(org.threeten.bp.LocalDate value) {
            return DateTimeFormatter.ISO_LOCAL_DATE.format(value);
        }

        public void writeOffset(JsonWriter jsonWriter,
                                 org.threeten.bp.LocalDate offset) throws IOException {

            jsonWriter.value(formatOffset(offset));
        }

        public org.threeten.bp.LocalDate readOffset(JsonReader jsonReader) throws IOException {
            return parseOffset(jsonReader.nextString());
        }
    }

    private static class DateTypeAdapter extends TypeAdapter {
        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            writeDate(out, (org.threeten.bp.Instant) value);
        }

        @Override
        public Object read(JsonReader reader) throws IOException {
            return readDate(reader);
        }

        /**
         * Tries the UTC form ending in Z first. If that fails, it parses an offset date-time and
         * converts it, so a local time of 10:00 with offset +02:00 becomes the instant 08:00 UTC.
         * A value matching neither form throws from the second parse.
         */
        private static org.threeten.bp.Instant parseDate(String value) {
            try {
                return org.threeten.bp.Instant.parse(value);
            } catch (DateTimeParseException ex) {
                return org.threeten.bp.Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(value));
            }
        }

        private static String formatDate(org.threeten.bp.Instant value) {
            // Writing always uses DateTimeFormatter.ISO_INSTANT, whichever form the value was read from.
            return DateTimeFormatter.ISO_INSTANT.format(value);
        }

        public void writeDate(JsonWriter jsonWriter,
                               org.threeten.bp.Instant date) throws IOException {

            jsonWriter.value(formatDate(date));
        }

        public org.threeten.bp.Instant readDate(JsonReader jsonReader) throws IOException {
            return parseDate(jsonReader.nextString());
        }
    }
}
