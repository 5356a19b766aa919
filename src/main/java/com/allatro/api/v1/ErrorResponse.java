/*
 * Wraps the errors array of an error response body so Gson can parse it and the result can be
 * passed as a Parcelable. Each ApiError is flattened with its own writeToParcel.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class ErrorResponse
        implements Parcelable {
    @SerializedName("errors")
    private ApiError[] errors;

    public static final Parcelable.Creator<ErrorResponse> CREATOR = new Parcelable.Creator<ErrorResponse>() {
        @Override
            public ErrorResponse createFromParcel(Parcel in) {
            return new ErrorResponse(in);
        }

        @Override
            public ErrorResponse[] newArray(int size) {
            return new ErrorResponse[size];
        }
    };

    public ErrorResponse() {
    }

    /**
     * Elements come back as Parcelable and are cast one by one into a fresh ApiError array; if
     * null was written, errors stays null.
     */
    ErrorResponse(Parcel in) {
        Parcelable[] temp = in.readParcelableArray(getClass().getClassLoader());
        if (temp != null) {
            this.errors = new ApiError[temp.length];
            for (int i = 0; i < temp.length; i++) {
                this.errors[i] = (ApiError)temp[i];
            }
        }
    }

    /**
     * Arrays.deepToString calls each ApiError's toString, so the output nests every error's
     * multi-line dump.
     */
    @Override public String toString() {
        return "ErrorableMetaResponse: {\n" +
            "  errors=\"" + (errors != null ? Arrays.deepToString(errors) : "null") + "\"\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.errors, flags);
    }
}
