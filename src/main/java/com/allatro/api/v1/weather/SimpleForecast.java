/*
 * Holds the list of ForecastDay entries from the "forecastday" JSON array and parcels it as a
 * Parcelable array.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class SimpleForecast implements Parcelable {

    @SerializedName(value = "forecastday")
    private ForecastDay[] forecastday;


    // Construction
    public SimpleForecast() {
    }


    // Parcelable
    @SuppressWarnings("unchecked")
    SimpleForecast(Parcel in) {
        // readParcelableArray hands back a Parcelable[], so each element is cast into a new
        // ForecastDay[] of the same length. A null array written by writeToParcel stays null, and
        // an empty one gives length zero.
        Parcelable[] parcelables = in.readParcelableArray(getClass().getClassLoader());
        if (parcelables != null) {
            this.forecastday = new ForecastDay[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                this.forecastday[i] = (ForecastDay) parcelables[i];
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SimpleForecast: {\n");
        // deepToString prints each day through ForecastDay.toString, which in turn prints its date
        // and temperatures.
        builder.append("  forecastday=\"").append((forecastday != null? Arrays.deepToString(forecastday) : "null")).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.forecastday, flags);
    }

    public static final Creator<SimpleForecast> CREATOR = new Creator<SimpleForecast>() {
        @Override
        public SimpleForecast createFromParcel(Parcel in) {
            return new SimpleForecast(in);
        }

        @Override
        public SimpleForecast[] newArray(int size) {
            return new SimpleForecast[size];
        }
    };


    // Accessors
    public ForecastDay[] getForecastDays() {
        // Returns the array itself, so a caller's changes show up in this object and in anything
        // later parceled from it.
        return forecastday;
    }
}
