/*
 * Converts a ticket-details JSON value into a TicketDetailsPart array. It accepts either a JSON
 * array of entries or a JSON object, whose members each become a {"key", "value"} entry: {"a":1}
 * yields [{"key":"a","value":1}]. Each element is then passed back to the Gson context, so it is
 * parsed by whatever adapter the context has for a single TicketDetailsPart.
 */
package com.allatro.api.v1.ticket;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Map;

public class EntryArrayDeserializer implements JsonDeserializer<TicketDetailsPart[]> {
    @Override
    public TicketDetailsPart[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A JSON null gives a null array, not an empty one.
        if (json == null || json.isJsonNull()) return null;

        JsonArray array;
        if (json.isJsonArray()) {
            array = json.getAsJsonArray();
        } else if (json.isJsonObject()) {
            // turn each object member into a {"key": ..., "value": ...} entry
            array = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                JsonObject e = new JsonObject();

                e.add("key", new JsonPrimitive(entry.getKey()));

                e.add("value", entry.getValue());

                array.add(e);
            }
        } else {
            // Bare strings, numbers and booleans cannot be mapped to entries, so they are
            // rejected.
            throw new IllegalStateException("Invalid json element: " + json);
        }

        TicketDetailsPart[] out = new TicketDetailsPart[array.size()];
        for (int i = 0; i < out.length; i++) {
            JsonElement v = array.get(i);
            TicketDetailsPart value = context.deserialize(v, TicketDetailsPart.class);
            out[i] = value;
        }
        return out;
    }
}
