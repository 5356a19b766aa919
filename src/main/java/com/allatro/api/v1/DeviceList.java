/*
 * A response that holds an array of DeviceData under data, alongside the MetaResponse parent's
 * fields. Parcelling writes the parent first and then the array, and reading follows the same
 * order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

@SuppressWarnings("unused")
public class DeviceList extends MetaResponse implements Parcelable {
    @com.google.gson.annotations.SerializedName("data")
    private DeviceData[] data;

    @Override
    public String toString() {
        // deepToString prints each device through its own toString, with the parent's text
        // appended under @parent.
        return "DeviceList: {\n" +
                "  data=\"" + (data != null ? Arrays.deepToString(data) : "null") + "\",\n" +
                "  @parent = " + super.toString() +
                "\n}";
    }

    public DeviceList() {
        super();
    }

    DeviceList(Parcel in) {
        super(in);
        {
            // readParcelableArray returns a Parcelable[], so each element is cast into a new
            // DeviceData[] of the same length. A null array stays null, and an empty one becomes a
            // zero-length array.
            Parcelable[] p = in.readParcelableArray(getClass().getClassLoader());
            if (p != null) {
                data = new DeviceData[p.length];
                for (int i = 0; i < p.length; i++) {
                    data[i] = (DeviceData) p[i];
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The array is written after the parent's fields, which is the order the constructor reads
        // them in.
        out.writeParcelableArray(data, flags);
    }

    /**
     * Used with parcel to support reading and writing this object to and from parcels.
     */
    public static final Parcelable.Creator<DeviceList> CREATOR = new Parcelable.Creator<DeviceList>() {
        @Override
        public DeviceList createFromParcel(Parcel in) {
            return new DeviceList(in);
        }

        @Override
        public DeviceList[] newArray(int size) {
            return new DeviceList[size];
        }
    };
}
