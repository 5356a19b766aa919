/*
 * Holds an invitation's attributes as parsed by Gson: contact email and phone, an InvitationStatus
 * state, and creation and modification instants. The state enum is parcelled as its ordinal, with
 * -1 standing for null. The instants use writeValue and the strings use writeString.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Invitation
        implements Parcelable {
    @SerializedName("email")
    private String email;
    @SerializedName("state")
    private InvitationStatus state;
    @SerializedName("created_at")
    private org.threeten.bp.Instant createdAt;
    @SerializedName("modified_at")
    private org.threeten.bp.Instant modifiedAt;
    @SerializedName("phone")
    private String phone;

    public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
        @Override
            public Invitation createFromParcel(Parcel in) {
            return new Invitation(in);
        }

        @Override
            public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };

    public Invitation() {
    }

    Invitation(Parcel in) {
        this.email = in.readString();
        // Reverses the ordinal encoding: -1 means no state, and any other number indexes
        // InvitationStatus.values(). For example, ordinal 2 maps to the third constant, so the
        // enum's constant order must be the same where the parcel was written.
        int tmpState = in.readInt();
        this.state = tmpState == -1 ? null : InvitationStatus.values()[tmpState];
        this.createdAt = (org.threeten.bp.Instant)in.readValue(getClass().getClassLoader());
        this.modifiedAt = (org.threeten.bp.Instant)in.readValue(getClass().getClassLoader());
        this.phone = in.readString();
    }

    @Override public String toString() {
        return "Invitation: {\n" +
            "  email=\"" + email + "\",\n" +
            "  state=\"" + state + "\",\n" +
            "  createdAt=\"" + createdAt + "\",\n" +
            "  modifiedAt=\"" + modifiedAt + "\",\n" +
            "  phone=\"" + phone + "\"\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email);
        // The enum is written as its position rather than its name, and -1 marks null because no
        // ordinal is negative.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        dest.writeValue(this.createdAt);
        dest.writeValue(this.modifiedAt);
        dest.writeString(this.phone);
    }
}
