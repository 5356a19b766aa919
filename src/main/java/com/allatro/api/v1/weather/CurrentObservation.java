/*
 * Holds one current weather reading that Gson fills in: a Fahrenheit and a Celsius temperature, a
 * condition text, an icon name, and the observation time in two text forms. It also travels
 * through Parcels, where the Parcel constructor reads the six fields in exactly the order
 * writeToParcel writes them, so the two methods must change together.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CurrentObservation implements Parcelable {

    @SerializedName("temp_f")
    private float tempF;
    @SerializedName("temp_c")
    private float tempC;
    @SerializedName("weather")
    private String weather;
    @SerializedName("icon")
    private String icon;
    /**
     * The epoch is kept as a String, so no time arithmetic happens here. Like
     * observationTimeRfc822, it has no getter and can be reached only through toString and the
     * Parcel.
     */
    @SerializedName("observation_epoch")
    private String observationEpoch;
    @SerializedName("observation_time_rfc822")
    private String observationTimeRfc822;

    public CurrentObservation() {
    }

    CurrentObservation(Parcel source) {
        // Both temperatures are stored exactly as received, and neither is worked out from the
        // other, so they disagree whenever the source disagrees.
        tempF = source.readFloat();
        tempC = source.readFloat();
        weather = source.readString();
        icon = source.readString();
        observationEpoch = source.readString();
        observationTimeRfc822 = source.readString();
    }

    public float getTempF() {
        return tempF;
    }

    public float getTempC() {
        return tempC;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The "weather" text, e.g. "Clear".
     */
    public String getConditions() {
        return weather;
    }

    @Override
    public String toString() {
        // The header prints "WeatherObservation" rather than the class name. Null strings print as
        // the word null.
        return "WeatherObservation: {\n" +
                "  tempF=\"" + tempF + "\",\n" +
                "  tempC=\"" + tempC + "\",\n" +
                "  weather=\"" + weather + "\",\n" +
                "  icon=\"" + icon + "\",\n" +
                "  observationEpoch=\"" + observationEpoch + "\",\n" +
                "  observationTimeRfc822=\"" + observationTimeRfc822 + "\"\n" +
                "}";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is tempF, tempC, weather, icon, observationEpoch, observationTimeRfc822.
        // writeString accepts null, and readString in the constructor gives it back as null.
        dest.writeFloat(tempF);
        dest.writeFloat(tempC);
        dest.writeString(weather);
        dest.writeString(icon);
        dest.writeString(observationEpoch);
        dest.writeString(observationTimeRfc822);
    }

    public static final Parcelable.Creator<CurrentObservation> CREATOR
            = new Parcelable.Creator<CurrentObservation>() {
        public CurrentObservation createFromParcel(Parcel in) {
            return new CurrentObservation(in);
        }

        public CurrentObservation[] newArray(int size) {
            return new CurrentObservation[size];
        }
    };
}
