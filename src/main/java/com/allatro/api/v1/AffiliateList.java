/*
 * Adds an array of AffiliateData under the data key to a MetaResponse. The Parcel round trip
 * writes the MetaResponse part and then the array, and the constructor rebuilds a typed array from
 * what comes back.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AffiliateList extends MetaResponse implements Parcelable {

    @SerializedName("data")
    private AffiliateData[]  data;

    public AffiliateList() { }

    public String toString() {
        return "AffiliateList: {\n" +
                "  data=\"" + (data != null ? Arrays.deepToString(data) : "null") + "\",\n" +
                "  @parent = " + super.toString() + "\n" +
                '}';
    }

    // As Parcelable

    AffiliateList(Parcel in) {
        super(in);
        // readParcelableArray returns Parcelable[], which cannot be cast to AffiliateData[], so
        // each element is cast and copied; three entries, for example, give a new array of length
        // 3. A null array leaves data null, while an empty one gives an empty array.
        Parcelable[] parcels = in.readParcelableArray(getClass().getClassLoader());
        if (parcels != null) {
            data = new AffiliateData[parcels.length];
            for (int i = 0; i < parcels.length; i++) {
                data[i] = (AffiliateData) parcels[i];
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelableArray(data, flags);
    }

    public static final Parcelable.Creator<AffiliateList> CREATOR =
            new Parcelable.Creator<AffiliateList>() {
                public AffiliateList createFromParcel(Parcel in) {
                    return new AffiliateList(in);
                }

                public AffiliateList[] newArray(int size) {
                    return new AffiliateList[size];
                }
            };
}
