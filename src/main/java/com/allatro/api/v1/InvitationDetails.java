/*
 * Response for a single invitation: a MetaResponse whose data field is one InvitationData, parsed
 * by Gson and passable as a Parcelable.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InvitationDetails extends MetaResponse
        implements Parcelable {
    @SerializedName("data")
    private InvitationData data;

    public static final Parcelable.Creator<InvitationDetails> CREATOR = new Parcelable.Creator<InvitationDetails>() {
        @Override
            public InvitationDetails createFromParcel(Parcel in) {
            return new InvitationDetails(in);
        }

        @Override
            public InvitationDetails[] newArray(int size) {
            return new InvitationDetails[size];
        }
    };

    public InvitationDetails() {
    }

    /**
     * The MetaResponse part is read first, as writeToParcel writes it first; data comes next and
     * is null if it was null when written.
     */
    InvitationDetails(Parcel in) {
        super(in);
        this.data = in.readParcelable(getClass().getClassLoader());
    }

    @Override public String toString() {
        return "InvitationDetails: {\n" +
            "  data=\"" + (data != null ? data.toString() : "null") + "\",\n" +
            "  @parent = " + super.toString() + "\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    /**
     * Writing the parent first keeps the stream in step with the constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.data, flags);
    }
}
