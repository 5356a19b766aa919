/*
 * Forms the data object of an import-reservation request: a resource type string plus the
 * ImportReservationAttributes. The caller sets both, and Gson serializes them under type and
 * attributes. In the Parcel, type comes first and the nested attributes follow as a Parcelable.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImportReservationData
        implements Parcelable {
    @SerializedName("type")
    private String type;
    @SerializedName("attributes")
    private ImportReservationAttributes attributes;

    public static final Parcelable.Creator<ImportReservationData> CREATOR = new Parcelable.Creator<ImportReservationData>() {
        @Override
            public ImportReservationData createFromParcel(Parcel in) {
            return new ImportReservationData(in);
        }

        @Override
            public ImportReservationData[] newArray(int size) {
            return new ImportReservationData[size];
        }
    };

    public ImportReservationData() {
    }

    /**
     * readParcelable uses this class's loader to find the ImportReservationAttributes creator;
     * null attributes, written as a marker, read back as null.
     */
    ImportReservationData(Parcel in) {
        this.type = in.readString();
        this.attributes = in.readParcelable(getClass().getClassLoader());
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the reference, not a copy, so later setter calls on the same attributes object change
     * this request.
     */
    public void setAttributes(ImportReservationAttributes attributes) {
        this.attributes = attributes;
    }

    @Override public String toString() {
        return "ImportReservationRequestData: {\n" +
            "  type=\"" + type + "\",\n" +
            "  attributes=\"" + (attributes != null ? attributes.toString() : "null") + "\"\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeParcelable(this.attributes, flags);
    }
}
