/*
 * Holds the "_status" string and the optional "_error" object, which is what
 * TicketService.updateTicket returns. Parceling writes the status and then the error Parcelable,
 * and the Parcel constructor reads them in that same order.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MetaResponse implements Parcelable {
    @SerializedName("_status")
    private String status;

    @SerializedName("_error")
    private ApiError error;

    public MetaResponse() {
    }

    MetaResponse(Parcel in) {
        status = in.readString();
        // The class loader is needed to resolve ApiError's CREATOR; an absent error is written as
        // a null Parcelable and reads back as null.
        error = in.readParcelable(getClass().getClassLoader());
    }

    public ApiError getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MetaResponse: {\n  status=\"" + status + "\",\n  error=\"" + (error != null ? error.toString() : "null") + "\"\n}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(error, flags);
    }

    public static final Parcelable.Creator<MetaResponse> CREATOR = new Parcelable.Creator<MetaResponse>() {
        public MetaResponse createFromParcel(Parcel in) {
            return new MetaResponse(in);
        }

        public MetaResponse[] newArray(int size) {
            return new MetaResponse[size];
        }
    };
}
