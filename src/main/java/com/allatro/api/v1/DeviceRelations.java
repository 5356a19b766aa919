/*
 * Groups a device's relationship links, each mapped by Gson from its JSON key, and makes them
 * Parcelable. Four links are single Relation objects and active_reservations is a RelationList.
 * All five travel as nested Parcelables, written and read in the order affiliate, location,
 * deviceType, activeReservations, user.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceRelations
        implements Parcelable {
    @SerializedName("affiliate")
    private Relation affiliate;
    @SerializedName("location")
    private Relation location;
    @SerializedName("device_type")
    private Relation deviceType;
    @SerializedName("active_reservations")
    private RelationList activeReservations;
    @SerializedName("user")
    private Relation user;

    public static final Parcelable.Creator<DeviceRelations> CREATOR = new Parcelable.Creator<DeviceRelations>() {
        @Override
            public DeviceRelations createFromParcel(Parcel in) {
            return new DeviceRelations(in);
        }

        @Override
            public DeviceRelations[] newArray(int size) {
            return new DeviceRelations[size];
        }
    };

    public DeviceRelations() {
    }

    /**
     * Reads each relation with this class's loader so the nested Parcelable classes can be found.
     * The order must match writeToParcel, otherwise fields would receive each other's data or fail
     * to cast.
     */
    DeviceRelations(Parcel in) {
        this.affiliate = in.readParcelable(getClass().getClassLoader());
        this.location = in.readParcelable(getClass().getClassLoader());
        this.deviceType = in.readParcelable(getClass().getClassLoader());
        this.activeReservations = in.readParcelable(getClass().getClassLoader());
        this.user = in.readParcelable(getClass().getClassLoader());
    }

    @Override public String toString() {
        // Each nested relation is null-checked before its explicit toString call, so a device
        // without, say, a user prints null there instead of throwing.
        return "DeviceRelations: {\n" +
            "  affiliate=\"" + (affiliate != null ? affiliate.toString() : "null") + "\",\n" +
            "  location=\"" + (location != null ? location.toString() : "null") + "\",\n" +
            "  deviceType=\"" + (deviceType != null ? deviceType.toString() : "null") + "\",\n" +
            "  activeReservations=\"" + (activeReservations != null ? activeReservations.toString() : "null") + "\",\n" +
            "  user=\"" + (user != null ? user.toString() : "null") + "\"\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable records each object's class name before its contents, which is how
     * readParcelable picks the right creator; null is written as a marker and read back as null.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.affiliate, flags);
        dest.writeParcelable(this.location, flags);
        dest.writeParcelable(this.deviceType, flags);
        dest.writeParcelable(this.activeReservations, flags);
        dest.writeParcelable(this.user, flags);
    }
}
