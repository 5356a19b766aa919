/*
 * Carries an error reported in a weather reply as two strings, "type" and "description", which
 * Gson fills in and Parcels copy.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeatherLoadError implements Parcelable {

    @SerializedName("type")
    private String type;
    @SerializedName("description")
    private String description;

    public WeatherLoadError() {
    }

    /**
     * Reads type and then description, the order writeToParcel uses. readString returns null
     * wherever a null was written.
     */
    WeatherLoadError(Parcel source) {
        type = source.readString();
        description = source.readString();
    }

    /**
     * With no getters, toString is the only method here that exposes the two strings.
     */
    @Override
    public String toString() {
        return "WeatherLoadError: {\n" +
                "  type=\"" + type + "\",\n" +
                "  description=\"" + description + "\"\n" +
                "}";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<WeatherLoadError> CREATOR
            = new Parcelable.Creator<WeatherLoadError>() {
        public WeatherLoadError createFromParcel(Parcel in) {
            return new WeatherLoadError(in);
        }

        public WeatherLoadError[] newArray(int size) {
            return new WeatherLoadError[size];
        }
    };
}
