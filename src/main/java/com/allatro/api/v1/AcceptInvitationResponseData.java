/*
 * Carries the attributes and relationships objects of an accept-invitation response on top of what
 * Entity holds; Gson sets both from the annotated JSON keys. writeToParcel writes the Entity part,
 * then attributes, then relationships, and the Parcel constructor, reached through CREATOR, reads
 * them back in that order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AcceptInvitationResponseData extends Entity implements Parcelable {
    @SerializedName("attributes")
    private AcceptInvitationResponseAttrs   attributes;

    @SerializedName("relationships")
    private AcceptInvitationRelations       relationships;

    public AcceptInvitationResponseData() { }


    // Parcelable stuff
    public int describeContents() { return 0; }

    public String toString() {
        return "AcceptInvitationResponseData: {\n" +
                "  attributes=\"" + (attributes != null ? attributes.toString() : "null") + "\",\n" +
                "  relationships=\"" + (relationships != null ? relationships.toString() : "null") + "\",\n" +
                "  @parent = " + super.toString() + "\n" +
                '}';
    }


    // As Parcelable
    AcceptInvitationResponseData(Parcel in) {
        // Entity's fields are read first because writeToParcel hands the parcel to the parent
        // before writing either child.
        super(in);
        attributes = (AcceptInvitationResponseAttrs) in.readParcelable(getClass().getClassLoader());
        relationships = (AcceptInvitationRelations) in.readParcelable(getClass().getClassLoader());
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each child is written with its class name so readParcelable can rebuild it; a null child
        // reads back as null.
        dest.writeParcelable(attributes, flags);
        dest.writeParcelable(relationships, flags);
    }

    public static final Creator<AcceptInvitationResponseData> CREATOR = new Creator<AcceptInvitationResponseData>() {
        public AcceptInvitationResponseData createFromParcel(Parcel in) {
            return new AcceptInvitationResponseData(in);
        }

        public AcceptInvitationResponseData[] newArray(int size) {
            return new AcceptInvitationResponseData[size];
        }
    };
}
