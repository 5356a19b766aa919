/*
 * Holds the top-level weather reply: a version string, the WeatherFeatures block, and an optional
 * WeatherLoadError, as read by Gson. It travels through Parcels as version, features, then error,
 * which is the order writeToParcel and the Parcel constructor share.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeatherResponse implements Parcelable {

    @SerializedName("version")
    private String version;
    @SerializedName("features")
    private WeatherFeatures features;
    @SerializedName("error")
    private WeatherLoadError error;

    public WeatherResponse() {
    }

    WeatherResponse(Parcel source) {
        version = source.readString();
        // This class's loader is used to find WeatherFeatures and WeatherLoadError, which sit in
        // the same package. A null written by writeParcelable reads back as null.
        features = source.readParcelable(getClass().getClassLoader());
        error = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {
        // Each nested object is checked for null before its toString is called, so a reply with no
        // error block still prints.
        return "WeatherResponse: {\n" +
                "  version=\"" + version + "\",\n" +
                "  features=\"" + (features != null ? features.toString() : "null") + "\",\n" +
                "  error=\"" + (error != null ? error.toString() : "null") + "\"\n" +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeParcelable(features, flags);
        dest.writeParcelable(error, flags);
    }

    public static final Parcelable.Creator<WeatherResponse> CREATOR
            = new Parcelable.Creator<WeatherResponse>() {
        public WeatherResponse createFromParcel(Parcel in) {
            return new WeatherResponse(in);
        }

        public WeatherResponse[] newArray(int size) {
            return new WeatherResponse[size];
        }
    };
}
