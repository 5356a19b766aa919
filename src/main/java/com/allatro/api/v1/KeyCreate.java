/*
 * Builds the payload for creating a key: it extends AppInstall with the target locations and
 * reservation, set through the two setters and serialized by Gson under "locations" and
 * "reservation". Parcelling writes the AppInstall fields first through super, then the locations
 * array, then the reservation, and the Parcel constructor reads them in that order, so the
 * superclass part must stay first on both sides.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class KeyCreate extends AppInstall implements Parcelable
{
    @com.google.gson.annotations.SerializedName("locations")
    private Entity[] locations;
    @com.google.gson.annotations.SerializedName("reservation")
    private Entity reservation;

    public KeyCreate()
    {
    }

    KeyCreate(Parcel in)
    {
        super(in);
        // readParcelableArray returns a Parcelable[], which cannot be cast to Entity[] as a whole,
        // so each element is copied and cast; a null array leaves locations null.
        Parcelable[] parcelableLocations = in.readParcelableArray(getClass().getClassLoader());
        if (parcelableLocations != null)
        {
            locations = new Entity[parcelableLocations.length];

            for (int i = 0; i < parcelableLocations.length; i++)
                locations[i] = (Entity) parcelableLocations[i];
        }
        // Read after the locations array, matching the order writeToParcel uses.
        reservation = (Entity) in.readParcelable(getClass().getClassLoader());
    }

    public void setLocations(Entity[] locations)
    {
        this.locations = locations;
    }

    public void setReservation(Entity reservation)
    {
        this.reservation = reservation;
    }

    @Override
    public String toString()
    {
        return "KeyCreate: {\n  locations=\"" + (locations != null ? Arrays.deepToString(locations) : "null") + "\",\n  reservation=\"" + (reservation != null ? reservation.toString() : "null") + "\",\n  @parent = " + super.toString() + "\n}";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeParcelableArray(locations, flags);
        out.writeParcelable(reservation, flags);
    }

    public static final Parcelable.Creator<KeyCreate> CREATOR = new Parcelable.Creator()
    {
        public KeyCreate createFromParcel(Parcel source)
        {
            return new KeyCreate(source);
        }

        public KeyCreate[] newArray(int size)
        {
            return new KeyCreate[size];
        }
    };
}
