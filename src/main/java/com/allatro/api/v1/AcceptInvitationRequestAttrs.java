/*
 * Holds the invite code sent when accepting an invitation, mapped by Gson to the JSON key
 * invite_code. It moves across Android Parcels as that single string.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AcceptInvitationRequestAttrs implements Parcelable {

    @SerializedName("invite_code")
    private String inviteCode;

    public AcceptInvitationRequestAttrs() {
    }
    /**
     * Rebuilds the object from a Parcel produced by writeToParcel. The one readString mirrors the
     * one writeString, so any new field must be added at the same position in both.
     */
    AcceptInvitationRequestAttrs(Parcel parcel) {
        this.inviteCode = parcel.readString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AcceptInvitationRequestAttrs");
        builder.append(": {").append("\n");
        builder.append("  inviteCode=\"").append(this.inviteCode).append("\"").append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inviteCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls createFromParcel to rebuild an instance and newArray to allocate typed arrays.
     */
    public static final Parcelable.Creator<AcceptInvitationRequestAttrs> CREATOR = new Parcelable.Creator<AcceptInvitationRequestAttrs>() {
        @Override
        public AcceptInvitationRequestAttrs createFromParcel(Parcel source) {
            return new AcceptInvitationRequestAttrs(source);
        }

        @Override
        public AcceptInvitationRequestAttrs[] newArray(int size) {
            return new AcceptInvitationRequestAttrs[size];
        }
    };
}
