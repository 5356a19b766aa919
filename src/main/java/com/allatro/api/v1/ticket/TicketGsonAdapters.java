/*
 * Registers the ticket API's custom Gson adapters on a GsonBuilder through the shared singleton.
 * configure adds a Duration adapter, ValueFactory's FieldValue adapter and EntryArrayDeserializer
 * for TicketDetailsPart arrays. The two TypeAdapters are wrapped with nullSafe, so a JSON null
 * becomes a Java null without reaching their read or write.
 */
package com.allatro.api.v1.ticket;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.allatro.api.client.GsonConfig;

import java.io.IOException;

public class TicketGsonAdapters implements GsonConfig {

    /**
     * Created eagerly when the class loads; the private constructor keeps getInstance as the only
     * way to obtain it.
     */
    private static TicketGsonAdapters INSTANCE = new TicketGsonAdapters();

    private TicketGsonAdapters() {
    }

    public static GsonConfig getInstance() {
        return INSTANCE;
    }

    private static class DurationAdapter extends TypeAdapter<org.threeten.bp.Duration> {
        @Override
        public void write(JsonWriter out, org.threeten.bp.Duration value) throws IOException {
            out.value(value.toString());
        }

        @Override
        public org.threeten.bp.Duration read(JsonReader in) throws IOException {
            // Peeking lets one field accept two encodings: an ISO-8601 string such as "PT2H" is
            // parsed as is, while a bare number counts whole days, so 3 becomes three days.
            JsonToken element = in.peek();
            switch (element) {
                case STRING:
                    return org.threeten.bp.Duration.parse(in.nextString());
                case NUMBER:
                    // nextInt rejects numbers with a fraction, so 1.5 fails here.
                    return org.threeten.bp.Duration.ofDays(in.nextInt());
            }
            // Booleans, arrays and objects all end here.
            throw new IllegalArgumentException("Expected string or number for duration value but got " + element);
        }
    }

    public static class ImmediateOrDateAdapter extends TypeAdapter<TimeWindow> {
        @Override
        public void write(JsonWriter out, TimeWindow value) throws IOException {
            // Writes either the literal "immediate" or the instant formatted as an ISO-8601 UTC
            // string.
            out.value(value.getImmediate() ? "immediate" : org.threeten.bp.format.DateTimeFormatter.ISO_INSTANT.format(value.getValue()));
        }

        @Override
        public TimeWindow read(JsonReader in) throws IOException {
            // Only a string is read. "immediate" sets the flag and leaves the value unset; any
            // other text must parse as an ISO instant, or Instant.parse throws.
            String raw = in.nextString();
            TimeWindow out = new TimeWindow();
            if ("immediate".equals(raw)) {
                out.setImmediate(true);
            } else {
                out.setValue(org.threeten.bp.Instant.parse(raw));
            }
            return out;
        }
    }

    @Override
    public void configure(GsonBuilder gsonBuilder) {
        gsonBuilder.registerTypeAdapter(org.threeten.bp.Duration.class, new DurationAdapter().nullSafe())
                .registerTypeAdapter(FieldValue.class, new ValueFactory.ValueTypeAdapter().nullSafe())
                .registerTypeAdapter(TicketDetailsPart[].class, new EntryArrayDeserializer());
    }
}
