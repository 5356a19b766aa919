/*
 * Holds one payment option as a label and a value string. Gson fills it from the JSON keys named
 * in the annotations, and it moves between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor carry the two strings in the same order, and CREATOR links them when a
 * parcel is read back.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class PaymentMethod implements Parcelable
{
    @SerializedName("label") private String label;
    @SerializedName("value") private String value;

    // Empty constructor for Gson.

    @SuppressWarnings("EmptyMethod")
    public PaymentMethod()
    {
    }

    // Constructor for Parcel.

    PaymentMethod(Parcel in)
    {
        // Fields are read in the order writeToParcel writes them, label then value. Swapping
        // either side would put each string into the other field.
        label = in.readString();
        value = in.readString();
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return "PaymentMethod: {\n" +
            "  label=" + '\"' + label + '\"' + ",\n" +
            "  value=" + '\"' + value + '\"' + "\n" +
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
        dest.writeString(label);
        dest.writeString(value);
    }

    public static final Creator<PaymentMethod> CREATOR = new Creator<PaymentMethod>()
    {
        @Override
        public PaymentMethod createFromParcel(Parcel in)
        {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size)
        {
            return new PaymentMethod[size];
        }
    };
}
