/*
 * Wraps a list of location-type records from the JSON key data, on top of the links and meta
 * fields of its parent response. Parcelling writes the parent first and the array after it, and
 * the Parcel constructor reads in that same order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class LocationTypesListResponse extends MetaResponse implements Parcelable {

    @SerializedName("data")
    private LocationTypeData[] data;

    public LocationTypesListResponse() {
        super();
    }
    LocationTypesListResponse(Parcel parcel) {
        super(parcel);

        {
            // The untyped Parcelable[] from the parcel is copied element by element into a
            // LocationTypeData[], casting each one. If the array was written as null, data stays
            // null, and an element of another type would throw ClassCastException here.
            Parcelable[] temps = parcel.readParcelableArray(getClass().getClassLoader());
            if (temps != null) {
                this.data = new LocationTypeData[temps.length];
                for (int i = 0; i < this.data.length; i++) {
                    this.data[i] = (LocationTypeData) temps[i];
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LocationTypesListResponse");
        builder.append(": {").append("\n");
        // Arrays.deepToString prints every element; a null array prints as null.
        builder.append("  data=\"").append(this.data != null ? Arrays.deepToString(this.data) : "null").append("\",").append("\n");
        builder.append("  @parent = ").append(
            super.toString()).append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelableArray(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocationTypesListResponse> CREATOR = new Parcelable.Creator<LocationTypesListResponse>() {
        @Override
        public LocationTypesListResponse createFromParcel(Parcel source) {
            return new LocationTypesListResponse(source);
        }

        @Override
        public LocationTypesListResponse[] newArray(int size) {
            return new LocationTypesListResponse[size];
        }
    };
}
