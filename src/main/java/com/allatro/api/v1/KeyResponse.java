/*
 * Wraps the single key, under the JSON "data" key, that createNewKey and the revoke, activate and
 * rotate calls return, and parcels it as one nested KeyData.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyResponse implements Parcelable
{
    @com.google.gson.annotations.SerializedName("data")
    private KeyData data;

    public KeyResponse()
    {
    }

    KeyResponse(Parcel in)
    {
        super();
        // A data written as null comes back as null, so getData can return null.
        data = (KeyData) in.readParcelable(getClass().getClassLoader());
    }

    public KeyData getData()
    {
        return data;
    }

    @Override
    public String toString()
    {
        return "KeyResponse: {\n  data=\"" + (data != null ? data.toString() : "null") + "\"\n}";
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

    public static final Parcelable.Creator<KeyResponse> CREATOR = new Parcelable.Creator()
    {
        public KeyResponse createFromParcel(Parcel source)
        {
            return new KeyResponse(source);
        }

        public KeyResponse[] newArray(int size)
        {
            return new KeyResponse[size];
        }
    };
}
