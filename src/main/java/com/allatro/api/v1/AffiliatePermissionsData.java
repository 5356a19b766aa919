/*
 * Holds two strings, type and id, set by Gson from JSON keys of the same names, and carries them
 * through a Parcel as two strings in that order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AffiliatePermissionsData implements Parcelable {
    @SerializedName("type")
    private String type;

    @SerializedName("id")
    private String id;

    public AffiliatePermissionsData() { }


    public String toString() {
        return "AffiliatePermissionsData: {\n" +
                "  type=\"" + type + "\",\n" +
                "  id=\"" + id + "\"\n" +
                '}';
    }


    // As Parcelable

    AffiliatePermissionsData(Parcel in) {
        // type is read before id because writeToParcel writes it first; swapping the two in one
        // method only would exchange their values silently.
        type = in.readString();
        id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(id);
    }

    /**
     * CREATOR lets Android rebuild instances through the Parcel constructor.
     */
    public static final Creator<AffiliatePermissionsData> CREATOR = new Creator<AffiliatePermissionsData>() {
        @Override
        public AffiliatePermissionsData createFromParcel(Parcel in) {
            return new AffiliatePermissionsData(in);
        }

        @Override
        public AffiliatePermissionsData[] newArray(int size) {
            return new AffiliatePermissionsData[size];
        }
    };
}
