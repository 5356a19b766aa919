/*
 * Wraps the _items array of ticket responses from a list result and copies it across Android
 * Parcels. The array is the only state. writeToParcel writes it as a Parcelable array, and the
 * Parcel constructor reads it back and casts each element to TicketDetailsResponse.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Response object for when returning a list or array of {@link TicketDetailsResponse} objects.
 */
public class TicketDetailsListResponse implements Parcelable
{
    /**
     * The list of tickets.
     *
     * <p><b>Name:</b> _items</p>
     * <p><b>Description:</b> List of ticket objects.</p>
     */
    @SerializedName("_items") private TicketDetailsResponse[] items;

    /**
     * Default constructor.
     */
    public TicketDetailsListResponse() {}

    /**
     * Constructor for parcelables.
     *
     * @param in
     *      The Parcel object to read the object state from.
     */
    TicketDetailsListResponse(Parcel in)
    {
        // A null array written on the other side reads back as null and leaves items null, while
        // an empty array yields an empty items array. The element-by-element cast is needed
        // because a Parcelable[] cannot be cast to TicketDetailsResponse[] directly.
        Parcelable[] ticketsParcels = in.readParcelableArray(getClass().getClassLoader());
        if (ticketsParcels != null) {
            this.items = new TicketDetailsResponse[ticketsParcels.length];
            for (int i = 0; i < ticketsParcels.length; i++)
            {
                this.items[i] = (TicketDetailsResponse) ticketsParcels[i];
            }
        }
    }

    @Override
    public String toString()
    {
        // deepToString prints each ticket through its own toString, which also includes the base
        // TicketDetails fields.
        return "TicketDetailsListResponse: {\n" +
                "  items=\"" + (this.items != null ? Arrays.deepToString(this.items) : "null") + "\"\n" +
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
        // Each element is written with its class name, so the reading side uses the
        // TicketDetailsResponse CREATOR, which reads the base fields first and then the subclass
        // fields.
        out.writeParcelableArray(this.items, arg1);
    }

    public static final Parcelable.Creator<TicketDetailsListResponse> CREATOR = new Parcelable.Creator()
    {
        @Override
        public Object createFromParcel(Parcel in)
        {
            return fromParcel(in);
        }

        public TicketDetailsListResponse fromParcel(Parcel in)
        {
            return new TicketDetailsListResponse(in);
        }

        @Override
        public Object[] newArray(int count)
        {
            return newArrayOf(count);
        }

        public TicketDetailsListResponse[] newArrayOf(int count)
        {
            return new TicketDetailsListResponse[count];
        }
    };
}
