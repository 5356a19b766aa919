/*
 * Extends the device details response with an included array of LocationData and keeps it
 * Parcelable. The parent's fields are flattened first and the included array after, on both write
 * and read.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class DeviceWithLocation extends DeviceDetails
        implements Parcelable {
    @SerializedName("included")
    private LocationData[] included;

    public static final Parcelable.Creator<DeviceWithLocation> CREATOR = new Parcelable.Creator<DeviceWithLocation>() {
        @Override
            public DeviceWithLocation createFromParcel(Parcel in) {
            return new DeviceWithLocation(in);
        }

        @Override
            public DeviceWithLocation[] newArray(int size) {
            return new DeviceWithLocation[size];
        }
    };

    public DeviceWithLocation() {
    }

    /**
     * super(in) must run first because writeToParcel writes the parent's part before the array.
     */
    DeviceWithLocation(Parcel in) {
        super(in);

        // readParcelableArray yields Parcelable[], which cannot be cast to LocationData[] as a
        // whole, so each element is cast into a new typed array. A null array comes back as null
        // and leaves included null; an empty one gives a zero-length array.
        Parcelable[] temp = in.readParcelableArray(getClass().getClassLoader());
        if (temp != null) {
            this.included = new LocationData[temp.length];
            for (int i = 0; i < temp.length; i++) {
                this.included[i] = (LocationData)temp[i];
            }
        }
    }

    @Override public String toString() {
        return "DeviceWithLocation: {\n" +
            "  included=\"" + (included != null ? Arrays.deepToString(included) : "null") + "\",\n" +
            "  @parent = " + super.toString() + "\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelableArray(this.included, flags);
    }
}
