package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * * Request wrapping the data required for creating a New Key.
 */
@SuppressWarnings("unused")
public class CreateNewKeyRequest implements Parcelable {
    @com.google.gson.annotations.SerializedName("data")
    private CreateKeyData data;

    /**
     * Constructs a default instance
     */
    public CreateNewKeyRequest() {
        super();
    }

    /**
     * Constructs an instance with data retrieved from a parcel.
     */
    CreateNewKeyRequest(Parcel in) {
        super();
        // A null data written by writeParcelable reads back as null.
        data = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * Sole mutator; the value is serialized under the JSON key "data".
     */
    public void setData(CreateKeyData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CreateNewKeyRequest: {\n" +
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
    public static final Parcelable.Creator<CreateNewKeyRequest> CREATOR = new Parcelable.Creator<CreateNewKeyRequest>() {
        @Override
        public CreateNewKeyRequest createFromParcel(Parcel in) {
            // The constructor it calls must mirror writeToParcel, which writes only the data
            // field.
            return new CreateNewKeyRequest(in);
        }

        @Override
        public CreateNewKeyRequest[] newArray(int size) {
            return new CreateNewKeyRequest[size];
        }
    };
}
