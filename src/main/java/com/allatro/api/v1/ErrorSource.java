/*
 * Holds the pointer and parameter that locate an API error's cause, nested inside ApiError. Both
 * are strings, written and read in the same order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ErrorSource
        implements Parcelable {
    @SerializedName("pointer")
    private String pointer;
    @SerializedName("parameter")
    private String parameter;

    public static final Parcelable.Creator<ErrorSource> CREATOR = new Parcelable.Creator<ErrorSource>() {
        @Override
            public ErrorSource createFromParcel(Parcel in) {
            return new ErrorSource(in);
        }

        @Override
            public ErrorSource[] newArray(int size) {
            return new ErrorSource[size];
        }
    };

    public ErrorSource() {
    }

    /**
     * pointer is read before parameter to match writeToParcel; a null string that was written
     * comes back as null.
     */
    ErrorSource(Parcel in) {
        this.pointer = in.readString();
        this.parameter = in.readString();
    }

    /**
     * String concatenation prints a null field as the text null, so no null checks are needed
     * here.
     */
    @Override public String toString() {
        return "ErrorSource: {\n" +
            "  pointer=\"" + pointer + "\",\n" +
            "  parameter=\"" + parameter + "\"\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pointer);
        dest.writeString(this.parameter);
    }
}
