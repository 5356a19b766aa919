/*
 * Supplies a GsonConfig that teaches a GsonBuilder how to convert FieldValue to and from JSON.
 * Callers take the single shared object from getInstance and pass their builder to configure
 * before building Gson. The adapter hands parsing to ValueFactory.ofJson and writes back whatever
 * element raw() returns.
 */
package com.allatro.api.v1.menu;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.allatro.api.client.GsonConfig;
import com.allatro.api.v1.ticket.FieldValue;
import com.allatro.api.v1.ticket.ValueFactory;

import java.lang.reflect.Type;

public class AffiliateMenuTypeAdapters implements GsonConfig {

    /**
     * This is created when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static AffiliateMenuTypeAdapters instance = new AffiliateMenuTypeAdapters();

    private AffiliateMenuTypeAdapters() {
    }

    public static GsonConfig getInstance() {
        return instance;
    }

    @Override
    public void configure(GsonBuilder builder) {

        builder.registerTypeAdapter(FieldValue.class, new TicketJsonAdapter());
    }

    public static class TicketJsonAdapter implements JsonDeserializer<FieldValue>, JsonSerializer<FieldValue> {

        @Override
        public FieldValue deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) {
            return ValueFactory.ofJson(json);
        }

        @Override
        public JsonElement serialize(FieldValue src, Type typeOfSrc, JsonSerializationContext ctx) {
            // Writes JSON null for a null value instead of calling raw() on it.
            return src == null ? JsonNull.INSTANCE : src.raw();
        }
    }
}
