/*
 * Carries an error message and a numeric code that Gson reads from the "message" and "code" keys,
 * exposes both through getters, and parcels them string first, int second.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApiError implements Parcelable {

    @SerializedName("message")
    private String message;

    /**
     * Stays 0 when the JSON has no code, since the default constructor leaves the int unset, so
     * callers cannot tell an absent code from a code of 0.
     */
    @SerializedName("code")
    private int code;

    public ApiError() {
    }

    ApiError(Parcel in) {
        this.message = in.readString();
        this.code = in.readInt();
    }

    public String getMessage() {
        return this.message;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        // The printed label is "Error" rather than the class name.
        return "Error: {\n" +
                 "  message=\"" + message + "\",\n" +
                 "  code=\"" + code + "\"\n" +
               "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeInt(this.code);
    }

    public static final Parcelable.Creator<ApiError> CREATOR = new Parcelable.Creator<ApiError>() {

        @Override
        public ApiError createFromParcel(Parcel source) {
            return new ApiError(source);
        }

        @Override
        public ApiError[] newArray(int size) {
            return new ApiError[size];
        }
    };
}
