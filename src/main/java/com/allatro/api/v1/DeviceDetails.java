/*
 * A response that holds a single DeviceData under the data key, alongside the MetaResponse
 * parent's fields. Parcelling writes the parent's part first and then the data object.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class DeviceDetails extends MetaResponse implements Parcelable {
    @com.google.gson.annotations.SerializedName("data")
    private DeviceData data;

    @Override
    public String toString() {
        return "DeviceDetails: {\n" +
                "  data=\"" + (data != null ? data.toString() : "null") + "\",\n" +
                "  @parent = " + super.toString() +
                "\n}";
    }

    public DeviceDetails() {
        super();
    }

    DeviceDetails(Parcel in) {
        // The parent constructor consumes its own fields before data is read; swapping these steps
        // would misread the parcel.
        super(in);
        data = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // A null data is written as a null marker and read back as null.
        out.writeParcelable(data, flags);
    }

    /**
     * Used with parcel to support reading and writing this object to and from parcels.
     */
    public static final Parcelable.Creator<DeviceDetails> CREATOR = new Parcelable.Creator<DeviceDetails>() {
        @Override
        public DeviceDetails createFromParcel(Parcel in) {
            return new DeviceDetails(in);
        }

        @Override
        public DeviceDetails[] newArray(int size) {
            return new DeviceDetails[size];
        }
    };
}
