/*
 * Carries one entry of a response's included list: a type string, an id string and a nested
 * attributes object, filled by Gson and parceled for Android. The two strings come first in both
 * directions. writeParcelable records the nested object's class so that readParcelable can rebuild
 * it with this class's loader.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AffiliatePermissionIncluded implements Parcelable {

    @SerializedName("type")
    private String type;
    @SerializedName("id")
    private String id;
    @SerializedName("attributes")
    private AffiliatePermissionAttributes attributes;

    public AffiliatePermissionIncluded() {
        // Empty Constructor
    }

    AffiliatePermissionIncluded(final Parcel source) {
        this.type = source.readString();
        this.id = source.readString();
        // The class loader lets the nested attributes class be found by name. If null attributes
        // were written, they read back as null, and toString then prints the text null.
        this.attributes = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {

        return "AffiliatePermissionsIncluded: {\n"
                + "  type=\"" + this.type + "\",\n"
                + "  id=\"" + this.id + "\",\n"
                + "  attributes=\"" + (this.attributes != null ? this.attributes.toString() : "null") + "\"\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.type);
        dest.writeString(this.id);
        dest.writeParcelable(this.attributes, flags);
    }

    public static final Creator<AffiliatePermissionIncluded> CREATOR = new Parcelable.Creator<AffiliatePermissionIncluded>() {

        @Override
        public AffiliatePermissionIncluded createFromParcel(final Parcel source) {
            return new AffiliatePermissionIncluded(source);
        }

        @Override
        public AffiliatePermissionIncluded[] newArray(final int size) {
            return new AffiliatePermissionIncluded[size];
        }
    };
}
