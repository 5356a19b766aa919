/*
 * Wraps an invitation as a resource: Entity supplies type and id, and this class adds the
 * Invitation attributes and the InvitationRelations relationships. The parcel holds the Entity
 * strings, then attributes, then relationships, in that order both ways.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InvitationData extends Entity
        implements Parcelable {
    @SerializedName("attributes")
    private Invitation attributes;
    @SerializedName("relationships")
    private InvitationRelations relationships;

    public static final Parcelable.Creator<InvitationData> CREATOR = new Parcelable.Creator<InvitationData>() {
        @Override
            public InvitationData createFromParcel(Parcel in) {
            return new InvitationData(in);
        }

        @Override
            public InvitationData[] newArray(int size) {
            return new InvitationData[size];
        }
    };

    public InvitationData() {
    }

    /**
     * super(in) reads the two Entity strings first; the two nested objects follow in
     * writeToParcel's order, and either may come back null.
     */
    InvitationData(Parcel in) {
        super(in);
        this.attributes = in.readParcelable(getClass().getClassLoader());
        this.relationships = in.readParcelable(getClass().getClassLoader());
    }

    @Override public String toString() {
        // Both nested objects are null-checked before their explicit toString calls; the parent's
        // dump is appended last.
        return "InvitationData: {\n" +
            "  attributes=\"" + (attributes != null ? attributes.toString() : "null") + "\",\n" +
            "  relationships=\"" + (relationships != null ? relationships.toString() : "null") + "\",\n" +
            "  @parent = " + super.toString() + "\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.attributes, flags);
        dest.writeParcelable(this.relationships, flags);
    }
}
