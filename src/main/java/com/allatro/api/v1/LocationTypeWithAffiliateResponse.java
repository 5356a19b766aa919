/*
 * Extends the location-type details response with an array of affiliate records read from the JSON
 * key included. Parcelling chains to the parent first: writeToParcel writes the parent's fields
 * and then the array, and the Parcel constructor reads them back in that same order, so the two
 * must stay in step.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class LocationTypeWithAffiliateResponse extends LocationTypeDetailsResponse implements Parcelable {

    @SerializedName("included")
    private AffiliateData[] included;

    public LocationTypeWithAffiliateResponse() {
        super();
    }
    LocationTypeWithAffiliateResponse(Parcel parcel) {
        super(parcel);

        {
            // readParcelableArray yields a plain Parcelable[], which cannot be cast to
            // AffiliateData[], so each element is cast and copied into a typed array of the same
            // length. If the array was written as null, included stays null.
            Parcelable[] temps = parcel.readParcelableArray(getClass().getClassLoader());
            if (temps != null) {
                this.included = new AffiliateData[temps.length];
                for (int i = 0; i < this.included.length; i++) {
                    this.included[i] = (AffiliateData) temps[i];
                }
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LocationTypeWithAffiliateResponse");
        builder.append(": {").append("\n");
        // deepToString prints each affiliate through its own toString.
        builder.append("  included=\"").append(this.included != null ? Arrays.deepToString(this.included) : "null").append("\",").append("\n");
        builder.append("  @parent = ").append(
            super.toString()).append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelableArray(this.included, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LocationTypeWithAffiliateResponse> CREATOR = new Parcelable.Creator<LocationTypeWithAffiliateResponse>() {
        @Override
        public LocationTypeWithAffiliateResponse createFromParcel(Parcel source) {
            return new LocationTypeWithAffiliateResponse(source);
        }

        @Override
        public LocationTypeWithAffiliateResponse[] newArray(int size) {
            return new LocationTypeWithAffiliateResponse[size];
        }
    };
}
