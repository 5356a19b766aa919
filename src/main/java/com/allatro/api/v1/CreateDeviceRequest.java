package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * * Basic request structure for creating a device.
 */
@SuppressWarnings("unused")
public class CreateDeviceRequest implements Parcelable {
    @com.google.gson.annotations.SerializedName("data")
    private DeviceData data;

    /**
     * Constructs a default instance
     */
    public CreateDeviceRequest() {
        super();
    }

    /**
     * Constructs an instance with data retrieved from a parcel.
     */
    CreateDeviceRequest(Parcel in) {
        super();
        // A null data written by writeParcelable reads back as null.
        data = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {
        return "CreateDeviceRequest: {\n" +
                "  data=\"" + (data != null ? data.toString() : "null") + "\"\n" +
                "}";
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(data, flags);
    }

    /**
     * Used with parcel to support reading and writing this object to and from parcels.
     */
    public static final Parcelable.Creator<CreateDeviceRequest> CREATOR = new Parcelable.Creator<CreateDeviceRequest>() {
        @Override
        public CreateDeviceRequest createFromParcel(Parcel in) {
            // The constructor it calls must mirror writeToParcel, which writes only the data
            // field.
            return new CreateDeviceRequest(in);
        }

        @Override
        public CreateDeviceRequest[] newArray(int size) {
            return new CreateDeviceRequest[size];
        }
    };
}
