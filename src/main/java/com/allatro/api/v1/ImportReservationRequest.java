/*
 * Top-level body of an import-reservation request, holding only the data object. Callers build it
 * with setData from an ImportReservationData, which in turn holds the attributes, and Gson
 * serializes the whole chain.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ImportReservationRequest
        implements Parcelable {
    @SerializedName("data")
    private ImportReservationData data;

    public static final Parcelable.Creator<ImportReservationRequest> CREATOR = new Parcelable.Creator<ImportReservationRequest>() {
        @Override
            public ImportReservationRequest createFromParcel(Parcel in) {
            return new ImportReservationRequest(in);
        }

        @Override
            public ImportReservationRequest[] newArray(int size) {
            return new ImportReservationRequest[size];
        }
    };

    public ImportReservationRequest() {
    }

    /**
     * The single nested object is read with this class's loader; a request written with no data
     * reads back with data null.
     */
    ImportReservationRequest(Parcel in) {
        this.data = in.readParcelable(getClass().getClassLoader());
    }

    public void setData(ImportReservationData data) {
        this.data = data;
    }

    /**
     * Nested objects print their own multi-line dumps inside this one.
     */
    @Override public String toString() {
        return "ImportReservationRequest: {\n" +
            "  data=\"" + (data != null ? data.toString() : "null") + "\"\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }
}
