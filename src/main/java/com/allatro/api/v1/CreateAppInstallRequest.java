package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * * Basic request structure for creating an app install.
 */
@SuppressWarnings("unused")
public class CreateAppInstallRequest implements Parcelable {
    @com.google.gson.annotations.SerializedName("data")
    private AppInstallRequestData data;

    /**
     * Constructs a default instance
     */
    public CreateAppInstallRequest() {
        super();
    }

    /**
     * Constructs an instance with data retrieved from a parcel.
     */
    CreateAppInstallRequest(Parcel in) {
        super();
        // A null written by writeParcelable reads back as null, so an empty request round-trips.
        data = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * Sole mutator; the value goes out under the JSON key "data".
     */
    public void setData(AppInstallRequestData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CreateAppInstallRequest: {\n" +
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
    public static final Parcelable.Creator<CreateAppInstallRequest> CREATOR = new Parcelable.Creator<CreateAppInstallRequest>() {
        @Override
        public CreateAppInstallRequest createFromParcel(Parcel in) {
            // The constructor it calls must read exactly what writeToParcel wrote, in the same
            // order.
            return new CreateAppInstallRequest(in);
        }

        @Override
        public CreateAppInstallRequest[] newArray(int size) {
            return new CreateAppInstallRequest[size];
        }
    };
}
