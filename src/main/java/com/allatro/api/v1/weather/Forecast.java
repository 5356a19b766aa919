/*
 * Middle layer of a forecast reply: holds the "simpleforecast" object and parcels it as a single
 * nested Parcelable.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Forecast implements Parcelable {

    @SerializedName(value = "simpleforecast")
    private SimpleForecast simpleforecast;


    // Construction
    public Forecast() {
    }


    // Parcelable
    Forecast(Parcel in) {
        // The only value in the Parcel. It must be read the same way writeParcelable wrote it, and
        // a null member comes back as null.
        this.simpleforecast = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Forecast: {\n");
        builder.append("  simpleforecast=\"").append((simpleforecast != null ? simpleforecast.toString() : "null")).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.simpleforecast, flags);
    }

    public static final Creator<Forecast> CREATOR = new Creator<Forecast>() {
        @Override
        public Forecast createFromParcel(Parcel in) {
            return new Forecast(in);
        }

        @Override
        public Forecast[] newArray(int size) {
            return new Forecast[size];
        }
    };


    /**
     * The getter capitalises Forecast while the field and JSON key do not; Gson maps by the
     * annotation, not by this name.
     */
    public SimpleForecast getSimpleForecast() {
        return simpleforecast;
    }

}
