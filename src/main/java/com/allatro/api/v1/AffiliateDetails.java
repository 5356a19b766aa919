/*
 * Adds a single AffiliateData under the data key to a MetaResponse, filled by Gson from JSON.
 * writeToParcel writes the MetaResponse part and then data; the Parcel constructor reads them in
 * that order, and CREATOR hands it to Android.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AffiliateDetails extends MetaResponse implements Parcelable {
    @SerializedName("data")
    private AffiliateData    data;

    public AffiliateDetails() { }

    public String toString() {
        return "AffiliateDetails: {\n" +
                "  data=\"" + (data != null ? data.toString() : "null") + "\",\n" +
                "  @parent = " + super.toString() + "\n" +
                '}';
    }


    // As Parcelable

    AffiliateDetails(Parcel in) {
        // MetaResponse's state comes first to match the order of writeToParcel.
        super(in);
        data = (AffiliateData) in.readParcelable(getClass().getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // data may be null, in which case it is written as a null marker and read back as null.
        dest.writeParcelable(data, flags);
    }

    public static final Creator<AffiliateDetails> CREATOR =
            new Creator<AffiliateDetails>() {
                public AffiliateDetails createFromParcel(Parcel in) {
                    return new AffiliateDetails(in);
                }

                public AffiliateDetails[] newArray(int size) {
                    return new AffiliateDetails[size];
                }
            };
}
