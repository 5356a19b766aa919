/*
 * Carries the name and email that can come nested in a token reply; Gson fills it through the
 * default constructor, and writeToParcel and CREATOR copy it across Android parcels, which only
 * works while both sides agree on field order.
 */
package com.allatro.api.v1.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TokenInfo implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("email")
    private String email;

    @Override
    public String toString() {
        return "TokenInfo: {\n" +
            "  name=\""+name+"\",\n" +
            "  email=\""+email+"\"\n" +
            "}";
    }

    @SuppressWarnings("PMD.UnnecessaryConstructor")
    public TokenInfo() {
        // Default constructor
    }

    /**
     * Reads name then email, the order writeToParcel writes them; reversing either side would swap
     * the two values.
     */
    TokenInfo(Parcel source) {
        name = source.readString();
        email = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild parcelled instances; both callbacks delegate
     * to the plain helpers below.
     */
    public static final Parcelable.Creator<TokenInfo> CREATOR = new Parcelable.Creator<TokenInfo>() {
        @Override
        public TokenInfo createFromParcel(Parcel parcel) {
            return parseFromParcel(parcel);
        }

        @Override
        public TokenInfo[] newArray(int size) {
            return createArray(size);
        }

        public TokenInfo parseFromParcel(Parcel source) {
            return new TokenInfo(source);
        }

        public TokenInfo[] createArray(int size) {
            return new TokenInfo[size];
        }

    };
}
