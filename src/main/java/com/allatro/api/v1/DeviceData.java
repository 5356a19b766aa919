/*
 * Wraps a device resource for the JSON API: Device2 attributes and DeviceRelations, on top of
 * whatever the Entity parent holds. It also parcels them for Android. The Parcel constructor and
 * writeToParcel both handle the parent's fields first through super, then attributes, then
 * relationships, which keeps the two sides aligned.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class DeviceData extends Entity implements Parcelable {
    @com.google.gson.annotations.SerializedName("attributes")
    private Device2 attributes;

    @com.google.gson.annotations.SerializedName("relationships")
    private DeviceRelations relationships;

    @Override
    public String toString() {
        return "DeviceData: {\n" +
                "  attributes=\"" + (attributes != null ? attributes.toString() : "null") + "\",\n" +
                "  relationships=\"" + (relationships != null ? relationships.toString() : "null") + "\",\n" +
                "  @parent = " + super.toString() +
                "\n}";
    }

    public DeviceData() {
        super();
    }

    DeviceData(Parcel in) {
        // super(in) must run first because the parent's data sits at the start of the parcel,
        // ahead of attributes.
        super(in);
        attributes = in.readParcelable(getClass().getClassLoader());
        relationships = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parent fields are written first, matching the order in which the Parcel constructor
        // consumes them.
        super.writeToParcel(out, flags);
        out.writeParcelable(attributes, flags);
        out.writeParcelable(relationships, flags);
    }

    /**
     * Used with parcel to support reading and writing this object to and from parcels.
     */
    public static final Parcelable.Creator<DeviceData> CREATOR = new Parcelable.Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel in) {
            return new DeviceData(in);
        }

        @Override
        public DeviceData[] newArray(int size) {
            return new DeviceData[size];
        }
    };
}
