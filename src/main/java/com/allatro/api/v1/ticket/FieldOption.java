/*
 * Pairs a key with a display label, filled by Gson from "key" and "label", read through getters,
 * and parcelled as two strings with the key first.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FieldOption implements Parcelable {

    @SerializedName("key")
    private String key;

    @SerializedName("label")
    private String label;

    public FieldOption() {
    }

    FieldOption(Parcel in) {
        // The read order must mirror writeToParcel; because both fields are strings, a mismatch
        // would swap key and label without any error.
        this.key = in.readString();
        this.label = in.readString();
    }

    public String getKey() {
        return this.key;
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return "FieldOption: {\n" +
                 "  key=\"" + key + "\",\n" +
                 "  label=\"" + label + "\"\n" +
               "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null key or label is written as a null string and reads back as null.
        dest.writeString(this.key);
        dest.writeString(this.label);
    }

    public static final Parcelable.Creator<FieldOption> CREATOR = new Parcelable.Creator<FieldOption>() {

        @Override
        public FieldOption createFromParcel(Parcel source) {
            return new FieldOption(source);
        }

        @Override
        public FieldOption[] newArray(int size) {
            return new FieldOption[size];
        }
    };
}
