package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * * CreateKeyData is the base container for data sent when creating a New Key.
 */
@SuppressWarnings("unused")
public class CreateKeyData implements Parcelable {
    @com.google.gson.annotations.SerializedName("type")
    private String type;

    @com.google.gson.annotations.SerializedName("attributes")
    private KeyCreate attributes;

    /**
     * Constructs a default instance
     */
    public CreateKeyData() {
        super();
    }

    /**
     * Constructs an instance with data retrieved from a parcel.
     */
    CreateKeyData(Parcel in) {
        super();
        // Reads type and then attributes, the same order writeToParcel uses; readString returns
        // null when null was written.
        type = in.readString();
        attributes = in.readParcelable(getClass().getClassLoader());
    }

    /**
     * Sent under "type" next to attributes; nothing here checks the value.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setAttributes(KeyCreate attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return "CreateKeyData: {\n" +
                "  type=\"" + type + "\",\n" +
                "  attributes=\"" + (attributes != null ? attributes.toString() : "null") + "\"\n" +
                "}";
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order must stay type and then attributes to match the Parcel constructor.
        out.writeString(type);
        out.writeParcelable(attributes, flags);
    }

    /**
     * Used with parcel to support reading and writing this object to and from parcels.
     */
    public static final Parcelable.Creator<CreateKeyData> CREATOR = new Parcelable.Creator<CreateKeyData>() {
        @Override
        public CreateKeyData createFromParcel(Parcel in) {
            return new CreateKeyData(in);
        }

        @Override
        public CreateKeyData[] newArray(int size) {
            return new CreateKeyData[size];
        }
    };
}
