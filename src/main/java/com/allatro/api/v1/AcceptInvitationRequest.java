/*
 * Carries one data payload as the body that ApiService.acceptInvitationCode posts, serialized by
 * Gson under "data" and able to travel between Android components as a Parcelable. The Parcel
 * constructor reads back exactly the one value writeToParcel writes, so the two must change
 * together.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

public class AcceptInvitationRequest implements Parcelable
{
    @com.google.gson.annotations.SerializedName("data")
    private AcceptInvitationRequestData data;

    public AcceptInvitationRequest()
    {
    }

    AcceptInvitationRequest(Parcel in)
    {
        super();
        // A null data is written as a null marker and reads back here as null.
        data = (AcceptInvitationRequestData) in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString()
    {
        return "AcceptInvitationRequest: {\n  data=\"" + (data != null ? data.toString() : "null") + "\"\n}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeParcelable(data, flags);
    }

    public static final Parcelable.Creator<AcceptInvitationRequest> CREATOR = new Parcelable.Creator()
    {
        public AcceptInvitationRequest createFromParcel(Parcel source)
        {
            return new AcceptInvitationRequest(source);
        }

        public AcceptInvitationRequest[] newArray(int size)
        {
            return new AcceptInvitationRequest[size];
        }
    };
}
