/*
 * Carries the message string from an order reply, set by Gson from the "message" key or by
 * setMessage. writeToParcel and the Parcel constructor, reached through CREATOR, move it through
 * an Android Parcel.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class PlaceOrderAnswer implements Parcelable
{
    @SerializedName("message") private String message;

    // Empty constructor for Gson.

    @SuppressWarnings("EmptyMethod")
    public PlaceOrderAnswer()
    {
    }

    // Constructor for Parcel.

    PlaceOrderAnswer(Parcel in)
    {
        // readString gives back null when null was written, so an absent message survives the
        // round trip.
        message = in.readString();
    }

    @SuppressWarnings("SameParameterValue")
    public void setMessage(String message)
    {
        this.message = message;
    }

    @Override
    public String toString()
    {
        // The message is printed inside quotes, so a null field shows as "null" with the quotes
        // around it.
        return "PlaceOrderAnswer: {\n" +
            "  message=" + '\"' + message + '\"' + "\n" +
            '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(message);
    }

    public static final Creator<PlaceOrderAnswer> CREATOR = new Creator<PlaceOrderAnswer>()
    {
        @Override
        public PlaceOrderAnswer createFromParcel(Parcel in)
        {
            return new PlaceOrderAnswer(in);
        }

        @Override
        public PlaceOrderAnswer[] newArray(int size)
        {
            return new PlaceOrderAnswer[size];
        }
    };
}
