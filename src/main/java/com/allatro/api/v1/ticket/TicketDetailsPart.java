/*
 * Holds one key, label and value entry of a ticket body, read by Gson and copied across Android
 * Parcels. The Parcel constructor reads the two strings and then the value, in the same order
 * writeToParcel writes them. TicketDetailsResponse keeps an array of these parts.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TicketDetailsPart implements Parcelable
{
    /**
     * The key for this part.
     *
     * <p><b>Name:</b> key</p>
     */
    @SerializedName("key") private String key;

    /**
     * The label for this part.
     *
     * <p><b>Name:</b> label</p>
     */
    @SerializedName("label") private String label;

    /**
     * The value for this part.
     *
     * <p><b>Name:</b> value</p>
     */
    @SerializedName("value") private FieldValue value;

    /**
     * Default constructor.
     */
    public TicketDetailsPart() {}

    /**
     * Constructor for parcelables.
     * @param in
     *      The Parcel object to read the object state from.
     */
    TicketDetailsPart(Parcel in)
    {
        this.key = in.readString();
        this.label = in.readString();
        // readValue rebuilds the value from the type tag that writeValue wrote, so the value's
        // type must be one that writeValue accepts; a null value round-trips as null. The class
        // loader that loaded this class is used to find the value's class.
        this.value = (FieldValue) in.readValue(getClass().getClassLoader());
    }

    public String getKey() { return this.key; }
    public FieldValue getValue() { return this.value; }

    @Override
    public String toString()
    {
        // The value is printed through its own toString, or as null when unset.
        return "TicketDetailsPart: {\n" +
                "  key=\"" + this.key + "\",\n" +
                "  label=\"" + this.label + "\",\n" +
                "  value=\"" + this.value + "\"\n" +
                "}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1)
    {
        out.writeString(this.key);
        out.writeString(this.label);
        // Goes last, so a change to the value's type affects only the final read in the Parcel
        // constructor.
        out.writeValue(this.value);
    }

    public static final Parcelable.Creator<TicketDetailsPart> CREATOR = new Parcelable.Creator()
    {
        @Override
        public Object createFromParcel(Parcel in)
        {
            return fromParcel(in);
        }

        public TicketDetailsPart fromParcel(Parcel in)
        {
            return new TicketDetailsPart(in);
        }

        @Override
        public Object[] newArray(int count)
        {
            return newArrayOf(count);
        }

        public TicketDetailsPart[] newArrayOf(int count)
        {
            return new TicketDetailsPart[count];
        }
    };
}
