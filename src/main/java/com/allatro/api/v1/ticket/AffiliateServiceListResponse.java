/*
 * Wraps the array of affiliate services that Gson reads from the "_items" key and exposes it
 * through getItems; that array is the only thing written to and read from a Parcel.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AffiliateServiceListResponse implements Parcelable {

    @SerializedName("_items")
    private AffiliateService[] items;

    public AffiliateServiceListResponse() {
    }

    AffiliateServiceListResponse(Parcel in) {
        // Copies each element into a new AffiliateService[] because readParcelableArray returns a
        // Parcelable[] that cannot be cast as a whole. A null array written by writeToParcel
        // leaves items null, so callers of getItems must handle null.
        Parcelable[] tmp_items = in.readParcelableArray(getClass().getClassLoader());
        if(tmp_items != null) {
            this.items = new AffiliateService[tmp_items.length];
            for(int i = 0; i < tmp_items.length; i++) {
                this.items[i] = (AffiliateService)tmp_items[i];
            }
        }
    }

    /**
     * Returns the held array itself, so changes a caller makes to it are seen by this object.
     */
    public AffiliateService[] getItems() {
        return this.items;
    }

    @Override
    public String toString() {
        return "AffiliateServiceListResponse: {\n" +
                 "  items=\"" + (items != null ? Arrays.deepToString(items) : "null") + "\"\n" +
               "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.items, flags);
    }

    public static final Parcelable.Creator<AffiliateServiceListResponse> CREATOR = new Parcelable.Creator<AffiliateServiceListResponse>() {

        @Override
        public AffiliateServiceListResponse createFromParcel(Parcel source) {
            return new AffiliateServiceListResponse(source);
        }

        @Override
        public AffiliateServiceListResponse[] newArray(int size) {
            return new AffiliateServiceListResponse[size];
        }
    };
}
