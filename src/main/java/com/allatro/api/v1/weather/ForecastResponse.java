/*
 * Top-level object for forecast replies: a WeatherResponse block plus the Forecast tree, which
 * leads through SimpleForecast to the ForecastDay array. WeatherApi's forecast and ten-day
 * forecast calls all emit this type.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ForecastResponse implements Parcelable {

    @SerializedName(value = "response")
    private WeatherResponse response;

    @SerializedName(value = "forecast")
    private Forecast forecast;


    // Construction
    public ForecastResponse() {
    }


    // Parcelable
    ForecastResponse(Parcel in) {
        // Reads response, then forecast, in the order they were written. Each nested value is
        // rebuilt through its class's CREATOR using this class loader.
        this.response = in.readParcelable(getClass().getClassLoader());
        this.forecast = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ForecastResponseModel: {\n");
        builder.append("  response=\"").append((response != null ? response.toString() : "null")).append("\",\n");
        builder.append("  forecast=\"").append((forecast != null ? forecast.toString() : "null")).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.response, flags);
        dest.writeParcelable(this.forecast, flags);
    }

    public static final Creator<ForecastResponse> CREATOR = new Creator<ForecastResponse>() {
        @Override
        public ForecastResponse createFromParcel(Parcel in) {
            return new ForecastResponse(in);
        }

        @Override
        public ForecastResponse[] newArray(int size) {
            return new ForecastResponse[size];
        }
    };


    // Accessors
    public Forecast getForecast() {
        // Returns null if the JSON had no "forecast" key. Reaching the days takes
        // getSimpleForecast() then getForecastDays(), and either of those may also return null.
        return forecast;
    }
}
