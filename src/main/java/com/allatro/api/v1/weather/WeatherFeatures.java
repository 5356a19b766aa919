/*
 * Holds four int values that Gson reads from "conditions", "forecast", "forecast10day" and
 * "hourly", and copies them through Parcels in that order. There are no getters, so the values can
 * be reached only through toString and the Parcel.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WeatherFeatures implements Parcelable {

    @SerializedName("conditions")
    private int conditions;

    @SerializedName("forecast")
    private int forecast;

    @SerializedName("forecast10day")
    private int forecast10day;

    @SerializedName("hourly")
    private int hourly;

    /**
     * The annotation only silences the unused warning. The public no-argument constructor remains
     * for code that creates instances without arguments, such as Gson.
     */
    @SuppressWarnings("unused")
    public WeatherFeatures() {
    }

    /**
     * A key missing from the JSON leaves its field at Java's default of 0, so a 0 here cannot be
     * told apart from an absent key.
     */
    WeatherFeatures(Parcel source) {
        conditions = source.readInt();
        forecast = source.readInt();
        forecast10day = source.readInt();
        hourly = source.readInt();
    }

        @Override
    public String toString() {
        return "WeatherFeatures: {\n" +
                "  conditions=\"" + conditions + "\",\n" +
                "  forecast=\"" + forecast + "\",\n" +
                "  forecast10day=\"" + forecast10day + "\",\n" +
                "  hourly=\"" + hourly + "\"\n" +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same order the constructor reads in, so a field added to one method must be
        // added at the same position in the other.
        dest.writeInt(conditions);
        dest.writeInt(forecast);
        dest.writeInt(forecast10day);
        dest.writeInt(hourly);
    }

    public static final Parcelable.Creator<WeatherFeatures> CREATOR
            = new Parcelable.Creator<WeatherFeatures>() {
        public WeatherFeatures createFromParcel(Parcel in) {
            return new WeatherFeatures(in);
        }

        public WeatherFeatures[] newArray(int size) {
            return new WeatherFeatures[size];
        }
    };
}
