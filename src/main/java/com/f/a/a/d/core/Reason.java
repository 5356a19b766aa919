/*
 * Pairs a numeric error code with a description and converts it to and from a JSON object with the
 * keys code and description.
 */
package com.f.a.a.d.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reason gives the reason for an error.
 *
 */
public final class Reason {
    private int code;
    private String description;

    /**
     * Code 0 with the description OK is the success reason, which the default SdkStatus
     * constructor uses.
     */
    public Reason() {
        this.code = 0;
        this.description = "OK";
    }

    public Reason(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Reads the same keys as fromJson and throws JSONException if either key is missing or has the
     * wrong type.
     */
    public Reason(JSONObject msg) throws JSONException {
        this.code = msg.getInt("code");
        this.description = msg.getString("description");
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        return "code: " + code + ", description: " + description;
    }

    /**
     * Its output is read back by fromJson or by the JSON constructor to an equal code and
     * description.
     */
    public static JSONObject toJson(Reason value) throws JSONException {
        JSONObject data = new JSONObject();

        data.put("code", value.code);
        data.put("description", value.description);

        return data;
    }

    public static Reason fromJson(JSONObject msg) throws JSONException {
        int code = msg.getInt("code");
        String description = msg.getString("description");

        return new Reason(code, description);
    }
}
