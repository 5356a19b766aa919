/*
 * Wraps a current-conditions reply: a WeatherResponse block and a CurrentObservation read from the
 * "current_observation" key. Both members are Parcelable and are written and read back in one
 * fixed order. The Parcel constructor and writeToParcel must therefore change together.
 */
package com.allatro.api.v1.weather;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConditionsResponse implements Parcelable {

    @SerializedName(value = "response")
    private WeatherResponse response;

    @SerializedName(value = "current_observation")
    private CurrentObservation currentObservation;


    // Construction
    public ConditionsResponse() {
    }


    // Parcelable
    ConditionsResponse(Parcel in) {
        // The class loader lets the Parcel resolve each nested type's CREATOR. A member written as
        // null is read back as null.
        this.response = in.readParcelable(getClass().getClassLoader());
        this.currentObservation = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("ConditionsResponseModel: {\n");
        builder.append("  response=\"").append((response != null ? response.toString() : "null")).append("\",\n");
        builder.append("  currentObservation=\"").append((currentObservation != null ? currentObservation.toString() : "null")).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.response, flags);
        // Response is written first and observation second; the constructor above depends on
        // exactly this order.
        dest.writeParcelable(this.currentObservation, flags);
    }

    public static final Creator<ConditionsResponse> CREATOR = new Creator<ConditionsResponse>() {
        @Override
        public ConditionsResponse createFromParcel(Parcel in) {
            return new ConditionsResponse(in);
        }

        @Override
        public ConditionsResponse[] newArray(int size) {
            return new ConditionsResponse[size];
        }
    };


    // Accessors
    public CurrentObservation getCurrentObservation() {
        return currentObservation;
    }
}
