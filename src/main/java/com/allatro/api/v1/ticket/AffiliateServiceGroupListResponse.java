/*
 * Wraps the array of affiliate service groups that Gson reads from the "_items" key of a list
 * response, and lets Android parcel it; writeToParcel and the Parcel constructor handle that one
 * array in matching form.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AffiliateServiceGroupListResponse implements Parcelable {

    @SerializedName("_items")
    private AffiliateServiceGroup[] items;

    public AffiliateServiceGroupListResponse() {
    }

    AffiliateServiceGroupListResponse(Parcel in) {
        // The elements come back as Parcelable[] and are cast one by one into a typed array,
        // because casting the array itself would fail. Each element is rebuilt by
        // AffiliateServiceGroup's own CREATOR, found through this class's loader, and a null array
        // stays null.
        Parcelable[] tmp_items = in.readParcelableArray(getClass().getClassLoader());
        if(tmp_items != null) {
            this.items = new AffiliateServiceGroup[tmp_items.length];
            for(int i = 0; i < tmp_items.length; i++) {
                this.items[i] = (AffiliateServiceGroup)tmp_items[i];
            }
        }
    }

    @Override
    public String toString() {
        return "AffiliateServiceGroupListResponse: {\n" +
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

    public static final Parcelable.Creator<AffiliateServiceGroupListResponse> CREATOR = new Parcelable.Creator<AffiliateServiceGroupListResponse>() {

        @Override
        public AffiliateServiceGroupListResponse createFromParcel(Parcel source) {
            return new AffiliateServiceGroupListResponse(source);
        }

        @Override
        public AffiliateServiceGroupListResponse[] newArray(int size) {
            return new AffiliateServiceGroupListResponse[size];
        }
    };
}
