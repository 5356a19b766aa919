/*
 * Represents one permission-group record as an Entity plus attributes and relationships objects,
 * mapped from the JSON keys attributes and relationships. The Parcel layout is the Entity fields
 * first, then attributes, then relationships, and the Parcel constructor reads in that order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PermissionGroupData extends Entity implements Parcelable {

    /**
     * Typed as AffiliatePermissionAttributes, so Gson fills that class from the attributes object.
     */
    @SerializedName("attributes")
    private AffiliatePermissionAttributes attributes;

    @SerializedName("relationships")
    private PermissionGroupRelations relationships;

    public PermissionGroupData() {
        super();
    }
    PermissionGroupData(Parcel parcel) {
        super(parcel);

        // Each nested object is read with this class's loader, and a null written by
        // writeParcelable comes back as null.
        this.attributes = parcel.readParcelable(getClass().getClassLoader());
        this.relationships = parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PermissionGroupData");
        builder.append(": {").append("\n");
        builder.append("  attributes=\"").append(this.attributes != null ? this.attributes.toString() : "null").append("\",").append("\n");
        builder.append("  relationships=\"").append(this.relationships != null ? this.relationships.toString() : "null").append("\",").append("\n");
        builder.append("  @parent = ").append(
            super.toString()).append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent is written first, so super(parcel) finds the Entity fields at the start of
        // this object's data.
        super.writeToParcel(dest, flags);

        dest.writeParcelable(this.attributes, flags);
        dest.writeParcelable(this.relationships, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PermissionGroupData> CREATOR = new Parcelable.Creator<PermissionGroupData>() {
        @Override
        public PermissionGroupData createFromParcel(Parcel source) {
            return new PermissionGroupData(source);
        }

        @Override
        public PermissionGroupData[] newArray(int size) {
            return new PermissionGroupData[size];
        }
    };
}
