/*
 * Holds three resource links for an accepted invitation (reservation, affiliate and accepted-by),
 * which Gson fills from the JSON keys in the annotations. It also moves them through Android
 * Parcels. A Parcel carries no field names, so writeToParcel and the Parcel constructor must
 * handle the three links in the same order. CREATOR is the hook Android uses to rebuild the
 * object.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

public class AcceptInvitationRelations implements Parcelable {
    @com.google.gson.annotations.SerializedName("reservation")
    private Relation reservation;

    /**
     * * A resource link to an associated business
     */
    @com.google.gson.annotations.SerializedName("affiliate")
    private Relation affiliate;

    @com.google.gson.annotations.SerializedName("accepted_by")
    private Relation acceptedBy;

    @Override
    public String toString() {
        return "AcceptInvitationRelationsContainer: {\n" +
                "  reservation=\"" + (reservation != null ? reservation.toString() : "null") + "\",\n" +
                "  affiliate=\"" + (affiliate != null ? affiliate.toString() : "null") + "\",\n" +
                "  acceptedBy=\"" + (acceptedBy != null ? acceptedBy.toString() : "null") + "\"\n" +
                "}";
    }

    public AcceptInvitationRelations() {
        super();
    }

    /**
     * Reads reservation, affiliate and acceptedBy in the order writeToParcel writes them;
     * reordering only one side would put each link into the wrong field.
     */
    AcceptInvitationRelations(Parcel in) {
        super();
        reservation = in.readParcelable(getClass().getClassLoader());
        affiliate = in.readParcelable(getClass().getClassLoader());
        acceptedBy = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records a null link, and readParcelable turns that back into null,
        // so absent links survive the round trip.
        dest.writeParcelable(reservation, flags);
        dest.writeParcelable(affiliate, flags);
        dest.writeParcelable(acceptedBy, flags);
    }

    public static final Parcelable.Creator<AcceptInvitationRelations> CREATOR = new Parcelable.Creator<AcceptInvitationRelations>() {
        @Override
        public AcceptInvitationRelations createFromParcel(Parcel in) {
            return new AcceptInvitationRelations(in);
        }

        @Override
        public AcceptInvitationRelations[] newArray(int size) {
            return new AcceptInvitationRelations[size];
        }
    };
}
