/*
 * Links a key to its user, its reservation and the list of locations it covers, filled by Gson
 * from the "user", "reservation" and "locations" keys; only the locations are exposed through a
 * getter. Parcelling writes the three values in that order and the constructor reads them back in
 * the same order, with a null value surviving the round trip as null.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

public class KeyRelationships implements Parcelable
{
    @com.google.gson.annotations.SerializedName("user")
    private Relation user;
    @com.google.gson.annotations.SerializedName("reservation")
    private Relation reservation;
    @com.google.gson.annotations.SerializedName("locations")
    private RelationList locations;

    public KeyRelationships()
    {
    }

    KeyRelationships(Parcel in)
    {
        super();
        user = (Relation) in.readParcelable(getClass().getClassLoader());
        reservation = (Relation) in.readParcelable(getClass().getClassLoader());
        // locations is a RelationList rather than a single Relation, so one key can point at
        // several locations.
        locations = (RelationList) in.readParcelable(getClass().getClassLoader());
    }

    public RelationList getLocations()
    {
        return locations;
    }

    @Override
    public String toString()
    {
        return "KeyRelationships: {\n  user=\"" + (user != null ? user.toString() : "null") + "\",\n  reservation=\"" + (reservation != null ? reservation.toString() : "null") + "\",\n  locations=\"" + (locations != null ? locations.toString() : "null") + "\"\n}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeParcelable(user, flags);
        out.writeParcelable(reservation, flags);
        out.writeParcelable(locations, flags);
    }

    public static final Parcelable.Creator<KeyRelationships> CREATOR = new Parcelable.Creator()
    {
        public KeyRelationships createFromParcel(Parcel source)
        {
            return new KeyRelationships(source);
        }

        public KeyRelationships[] newArray(int size)
        {
            return new KeyRelationships[size];
        }
    };
}
