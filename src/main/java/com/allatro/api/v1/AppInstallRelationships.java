/*
 * Holds the relationships of an app installation, which here is only the owner relation, for Gson
 * mapping and Parcel transport. The single field is written with writeParcelable and read back
 * with readParcelable using this class's loader.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInstallRelationships implements Parcelable {

    @SerializedName("owner")
    private Relation owner;

    public AppInstallRelationships() {
        // Empty Constructor
    }

    AppInstallRelationships(final Parcel source) {
        // If a null owner was written, it reads back as null, and toString then prints the text
        // null.
        this.owner = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {

        return "AppInstallRelationships: {\n"
                + "  owner=\"" + (this.owner != null ? this.owner.toString() : "null") + "\"\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.owner, flags);
    }

    public static final Creator<AppInstallRelationships> CREATOR = new Parcelable.Creator<AppInstallRelationships>() {

        @Override
        public AppInstallRelationships createFromParcel(final Parcel source) {
            return new AppInstallRelationships(source);
        }

        @Override
        public AppInstallRelationships[] newArray(final int size) {
            return new AppInstallRelationships[size];
        }
    };
}
