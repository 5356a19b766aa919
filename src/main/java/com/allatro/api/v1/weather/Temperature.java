/*
 * Stores a temperature as two text values, one Fahrenheit and one Celsius, and parcels them in
 * that order.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Temperature implements Parcelable {

    /**
     * When reading, Gson accepts either "fahrenheit" or "english" as the key for this field, and
     * it writes "fahrenheit" when serializing. If both keys appear, the later one in the JSON
     * wins.
     */
    @SerializedName(value = "fahrenheit", alternate = "english")
    private String fahrenheit;

    /**
     * The same rule applies here: "celsius" or "metric" on input, "celsius" on output.
     */
    @SerializedName(value = "celsius", alternate = "metric")
    private String celsius;


    // Construction
    public Temperature() {
    }


    // Parcelable
    Temperature(Parcel in) {
        // Reads Fahrenheit first, matching writeToParcel. Swapping the two would exchange the
        // scales without any error, since both are strings.
        this.fahrenheit = in.readString();
        this.celsius = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Temperature: {\n");
        builder.append("  fahrenheit=\"").append((fahrenheit)).append("\",\n");
        builder.append("  celsius=\"").append((celsius)).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fahrenheit);
        dest.writeString(this.celsius);
    }

    public static final Creator<Temperature> CREATOR = new Creator<Temperature>() {
        @Override
        public Temperature createFromParcel(Parcel in) {
            return new Temperature(in);
        }

        @Override
        public Temperature[] newArray(int size) {
            return new Temperature[size];
        }
    };


    public String getFahrenheit() {
        return fahrenheit;
    }

    public String getCelsius() {
        return celsius;
    }
}
