/*
 * Declares a parcelable value that callers can read as a boolean, string, int, list of selected
 * keys, list of KeyQuantity or raw Gson JsonElement.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcelable;

import java.util.List;

public interface FieldValue extends Parcelable {

    public abstract boolean asBoolean();

    public abstract String asString();

    public abstract int asInt();

    public abstract List<String> asSelectedKeys();

    public abstract List<KeyQuantity> asTypeQuantity();

    public abstract com.google.gson.JsonElement raw();
}
