/*
 * Creates FieldValue instances, a form-field value that is a string, an int, a list of KeyQuantity
 * pairs or a raw JSON element. ValueTypeAdapter maps JSON numbers, strings, arrays and objects
 * onto these classes and writes them back. BaseValue's CREATOR rebuilds a value from a Parcel
 * using a leading type tag written by each subclass: 0 for a string, 1 for a list, 2 for an int.
 * Any accessor a subclass does not override throws UnsupportedOperationException, so callers must
 * know which kind they hold.
 */
package com.allatro.api.v1.ticket;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ValueFactory {

    /**
     * Registered with nullSafe in TicketGsonAdapters, so neither read nor write sees a JSON or
     * Java null.
     */
    static class ValueTypeAdapter extends TypeAdapter<FieldValue> {
        @Override
        public void write(JsonWriter out, FieldValue value) throws IOException {
            // Lists become an array of {"key", "value"} objects. Every other kind goes through
            // asString, so IntValue 5 is written as the string "5", and a JsonValue throws because
            // it keeps the default asString.
            if (value instanceof ListValue) {
                out.beginArray();

                List<KeyQuantity> typeQuantityList = value.asTypeQuantity();
                for (KeyQuantity q : typeQuantityList) {
                    out.beginObject();

                    out.name("key");
                    out.value(q.getKey());

                    // The quantity is written under "value", which readOption accepts alongside
                    // "quantity", so a written list reads back with the same pairs.
                    out.name("value");
                    out.value(q.getQuantity());

                    out.endObject();
                }

                out.endArray();
            } else {
                out.value(value.asString());
            }
        }

        /**
         * Consumes exactly one member of an option object: "key" sets the key, "value" or
         * "quantity" sets the quantity, "label" is discarded, and any other name throws with the
         * reader's path.
         */
        private static void readOption(JsonReader in, KeyQuantity keyQuantity) throws IOException {
            String name = in.nextName();
            switch (name) {
                case "key":
                    keyQuantity.setKey(in.nextString());
                    break;
                case "value":
                case "quantity":
                    keyQuantity.setQuantity(in.nextInt());
                    break;
                case "label":
                    in.skipValue();
                    break;
                default:
                    throw new UnsupportedOperationException("Cannot handle '" + name + "' at " + in.getPath());
            }
        }

        @Override
        public FieldValue read(JsonReader in) throws IOException {
            switch (in.peek()) {
                case NUMBER:
                    // nextInt fails on fractional numbers such as 2.5.
                    return ValueFactory.ofInt(in.nextInt());
                case STRING:
                    return ValueFactory.ofString(in.nextString());
                case BEGIN_ARRAY:
                    // Each array element may be a nested array, an object or a plain scalar. For
                    // example, ["a", ["b","B"], {"key":"c","quantity":2}] gives the keys a, b and
                    // c with quantities 0, 0 and 2.
                    List<KeyQuantity> list = new ArrayList<>();
                    in.beginArray();
                    while (in.peek() != JsonToken.END_ARRAY) {
                        if (in.peek() == JsonToken.BEGIN_ARRAY) {
                            in.beginArray();

                            KeyQuantity keyQuantity = new KeyQuantity();

                            // A nested array holds the key first and at most one further element,
                            // which is skipped; the quantity stays 0.
                            keyQuantity.setKey(in.nextString());
                            if (in.peek() != JsonToken.END_ARRAY) {
                                in.skipValue(); // skip the element after the key
                            }

                            in.endArray();

                            list.add(keyQuantity);
                        } else if (in.peek() == JsonToken.BEGIN_OBJECT) {
                            in.beginObject();

                            KeyQuantity keyQuantity = new KeyQuantity();
                            while (in.peek() != JsonToken.END_OBJECT) {
                                // Loop until the closing brace, since readOption handles only one
                                // member per call.
                                readOption(in, keyQuantity);
                            }
                            in.endObject();

                            list.add(keyQuantity);
                        } else {
                            KeyQuantity keyQuantity = new KeyQuantity();
                            // nextString also accepts a number, so [7] yields the key "7".
                            keyQuantity.setKey(in.nextString());
                            list.add(keyQuantity);
                        }
                    }
                    in.endArray();
                    return ValueFactory.ofList(list);
                // Only the "value" member is kept, read as a string. {"label":"X","value":"y"}
                // gives StringValue "y", and an object without "value" yields null.
                case BEGIN_OBJECT: {
                    FieldValue value = null;
                    in.beginObject();
                    while (in.peek() != JsonToken.END_OBJECT) {
                        String name = in.nextName();
                        if ("value".equals(name)) {
                            value = ValueFactory.ofString(in.nextString());
                        } else {
                            in.skipValue();
                        }
                    }
                    in.endObject();
                    return value;
                }
            }
            // Booleans reach this point, with nothing consumed.
            throw new IllegalStateException("Unexpected element:" + in.peek() + " at " + in.getPath());
        }
    }

    /**
     * Shared base that supplies the throwing defaults, the Parcelable plumbing and the
     * tag-dispatching CREATOR.
     */
    private abstract static class BaseValue implements FieldValue {
        @Override
        public List<KeyQuantity> asTypeQuantity() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int asInt() {
            throw new UnsupportedOperationException();
        }

        @Override
        public String asString() {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean asBoolean() {
            throw new UnsupportedOperationException();
        }

        @Override
        public List<String> asSelectedKeys() {
            // By default a value counts as one selected key, its string form: IntValue 7 gives
            // ["7"].
            return Collections.singletonList(asString());
        }

        @Override
        public JsonElement raw() {
            throw new UnsupportedOperationException();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<FieldValue> CREATOR = new Parcelable.Creator<FieldValue>() {
            public FieldValue createFromParcel(Parcel in) {
                // The tag must match the first int written by the subclass's writeToParcel;
                // unknown tags, including a JsonValue, have no decoding.
                switch (in.readInt()) {
                    case 0:
                        return ofString(in.readString());
                    case 1: {
                        Parcelable[] items = in.readParcelableArray(getClass().getClassLoader());
                        // Each element is cast back to KeyQuantity, which is what ListValue
                        // writes.
                        List<KeyQuantity> list = new ArrayList<>(items.length);
                        for (Parcelable item : items) {
                            list.add((KeyQuantity) item);
                        }
                        return ofList(list);
                    }
                    case 2:
                        return ofInt(in.readInt());
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            public FieldValue[] newArray(int size) {
                return new FieldValue[size];
            }
        };
    }

    @SuppressLint("ParcelCreator")
    static class StringValue extends BaseValue {
        private final String text;

        public StringValue(String text) {
            this.text = text;
        }

        @Override
        public String asString() {
            return text;
        }

        @Override
        public int asInt() {
            // Parses on demand: "12" gives 12, while non-numeric text throws
            // NumberFormatException.
            return Integer.parseInt(text);
        }

        @Override
        public boolean asBoolean() {
            // Boolean.parseBoolean returns true only for "true", ignoring case; everything else is
            // false.
            return Boolean.parseBoolean(text);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Tag 0, matching case 0 in the CREATOR.
            dest.writeInt(0);
            dest.writeString(text);
        }
    }

    @SuppressLint("ParcelCreator")
    static class IntValue extends BaseValue {
        private final int value;

        public IntValue(int value) {
            this.value = value;
        }

        @Override
        public String asString() {
            return String.valueOf(value);
        }

        @Override
        public int asInt() {
            return value;
        }

        @Override
        public boolean asBoolean() {
            // Any nonzero value counts as true.
            return value != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Tag 2, read back by case 2 in the CREATOR.
            dest.writeInt(2);
            dest.writeInt(value);
        }
    }

    @SuppressLint("ParcelCreator")
    static final class ListValue extends BaseValue {
        /**
         * Holds the caller's list as given; asTypeQuantity hands out this same list.
         */
        private final List<KeyQuantity> items;

        public ListValue(List<KeyQuantity> items) {
            this.items = items;
        }

        @Override
        public List<KeyQuantity> asTypeQuantity() {
            return items;
        }

        @Override
        public int asInt() {
            // Only the first pair counts: its quantity here and its key in asString. An empty list
            // gives 0 here and null there.
            return items.isEmpty() ? 0 : items.get(0).getQuantity();
        }

        @Override
        public String asString() {
            return items.isEmpty() ? null : items.get(0).getKey();
        }

        @Override
        public List<String> asSelectedKeys() {
            // Unlike the base default, returns every key in list order.
            List<String> list = new ArrayList<>(items.size());
            for (KeyQuantity item : items) {
                list.add(item.getKey());
            }
            return list;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(1);
            // Tag 1, followed by the pairs as a Parcelable array that case 1 in the CREATOR casts
            // back.
            dest.writeParcelableArray(items.toArray(new Parcelable[items.size()]), 0);
        }
    }

    @SuppressLint("ParcelCreator")
    static final class JsonValue extends BaseValue {
        private final JsonElement element;

        public JsonValue(JsonElement element) {
            // A null element is stored as JsonNull, so raw never returns null.
            this.element = (element == null) ? JsonNull.INSTANCE : element;
        }

        @Override
        public JsonElement raw() {
            return element;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Raw JSON has no parcel encoding, so parceling this kind always throws.
            throw new UnsupportedOperationException();
        }
    }

    public static FieldValue ofString(String value) {
        return new StringValue(value);
    }

    public static FieldValue ofInt(int value) {
        return new IntValue(value);
    }

    public static FieldValue ofList(List<KeyQuantity> value) {
        return new ListValue(value);
    }

    public static FieldValue ofJson(JsonElement value) {
        return new JsonValue(value);
    }

    /**
     * Only the static factories are meant to be used, so the class cannot be instantiated.
     */
    private ValueFactory() {
    }
}
