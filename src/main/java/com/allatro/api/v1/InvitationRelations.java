/*
 * Holds an invitation's links to its affiliate, its reservation and whoever accepted it, each a
 * Relation that Gson fills from the matching relationship key. writeToParcel writes the three
 * relations in a fixed order and the Parcel constructor reads them back in that same order, so
 * adding or reordering a field means changing both together. Any relation may be null, and
 * toString prints it as "null".
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitationRelations implements Parcelable
{
    @com.google.gson.annotations.SerializedName("affiliate")
    private Relation affiliate;
    @com.google.gson.annotations.SerializedName("reservation")
    private Relation reservation;
    @com.google.gson.annotations.SerializedName("accepted_by")
    private Relation acceptedBy;

    public InvitationRelations()
    {
    }

    InvitationRelations(Parcel in)
    {
        super();
        // Each relation written as null comes back as null here, so a missing link survives the
        // round trip.
        affiliate = (Relation) in.readParcelable(getClass().getClassLoader());
        reservation = (Relation) in.readParcelable(getClass().getClassLoader());
        acceptedBy = (Relation) in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString()
    {
        return "InvitationRelations: {\n  affiliate=\"" + (affiliate != null ? affiliate.toString() : "null") + "\",\n  reservation=\"" + (reservation != null ? reservation.toString() : "null") + "\",\n  acceptedBy=\"" + (acceptedBy != null ? acceptedBy.toString() : "null") + "\"\n}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeParcelable(affiliate, flags);
        out.writeParcelable(reservation, flags);
        out.writeParcelable(acceptedBy, flags);
    }

    public static final Parcelable.Creator<InvitationRelations> CREATOR = new Parcelable.Creator()
    {
        public InvitationRelations createFromParcel(Parcel source)
        {
            return new InvitationRelations(source);
        }

        public InvitationRelations[] newArray(int size)
        {
            return new InvitationRelations[size];
        }
    };
}
