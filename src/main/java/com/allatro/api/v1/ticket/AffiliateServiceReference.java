/*
 * Pairs a service string with an integer weight, filled by Gson from the "service" and "weight"
 * keys and passed between Android components as a Parcelable.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AffiliateServiceReference implements Parcelable {

    @SerializedName("service")
    private String service;

    @SerializedName("weight")
    private int weight;

    public AffiliateServiceReference() {
    }

    /**
     * Reads the string before the int, the same order writeToParcel writes them; swapping either
     * side would misread the Parcel.
     */
    AffiliateServiceReference(Parcel in) {
        this.service = in.readString();
        this.weight = in.readInt();
    }

    @Override
    public String toString() {
        return "AffiliateServiceReference: {\n" +
                 "  service=\"" + service + "\",\n" +
                 "  weight=\"" + weight + "\"\n" +
               "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null service is written as a null string and reads back as null, and weight stays 0
        // when the JSON omits it because the default constructor sets nothing.
        dest.writeString(this.service);
        dest.writeInt(this.weight);
    }

    public static final Parcelable.Creator<AffiliateServiceReference> CREATOR = new Parcelable.Creator<AffiliateServiceReference>() {

        @Override
        public AffiliateServiceReference createFromParcel(Parcel source) {
            return new AffiliateServiceReference(source);
        }

        @Override
        public AffiliateServiceReference[] newArray(int size) {
            return new AffiliateServiceReference[size];
        }
    };
}
