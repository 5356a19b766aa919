/*
 * Wraps one Affiliate2 as the attributes of an Entity, filled by Gson from the attributes key.
 * Parcelling writes the Entity part first and then attributes with its class name. The Parcel
 * constructor reads in that order, and CREATOR exposes it to Android, for example to
 * AffiliateList.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AffiliateData extends Entity implements Parcelable {
    @SerializedName("attributes")
    private Affiliate2 attributes;

    public AffiliateData() { }

    public Affiliate2 getAttributes() { return attributes; }

    public String toString() {
        return "AffiliateData: {\n" +
                "  attributes=\"" + (attributes != null ? attributes.toString() : "null") + "\",\n" +
                "  @parent = " + super.toString() + "\n" +
                '}';
    }


    // As Parcelable

    AffiliateData(Parcel in) {
        // Entity's state is read before attributes because writeToParcel writes it first.
        super(in);
        // A null attributes object was written as a null marker and reads back as null.
        attributes = (Affiliate2) in.readParcelable(getClass().getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(attributes, flags);
    }

    public static final Parcelable.Creator<AffiliateData> CREATOR =
            new Parcelable.Creator<AffiliateData>() {
                public AffiliateData createFromParcel(Parcel in) {
                    return new AffiliateData(in);
                }

                public AffiliateData[] newArray(int size) {
                    return new AffiliateData[size];
                }
            };
}
