/*
 * Holds a person's first and last name plus any middle names, mapped from JSON by Gson. Parcels
 * them as two strings followed by a string array.
 */
package com.allatro.api.v1.folio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Name implements Parcelable {

    @SerializedName(value = "firstName")
    private String firstName;

    @SerializedName(value = "lastName")
    private String lastName;

    @SerializedName(value = "middleNames")
    private String[] middleNames;


    // Construction
    public Name() {
    }


    // Parcelable
    Name(Parcel in) {
        // The order must match writeToParcel: first name, last name, then middle names.
        // createStringArray returns null if a null array was written, so a missing middleNames key
        // survives the round trip as null.
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.middleNames = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Name: {\n");
        builder.append("  firstName=\"").append(firstName).append("\",\n");
        builder.append("  lastName=\"").append(lastName).append("\",\n");
        // Two middle names print as [A, B]; an empty array prints [] and a null one prints null.
        builder.append("  middleNames=\"").append((middleNames != null ? Arrays.toString(middleNames) : "null")).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeStringArray(this.middleNames);
    }

    public static final Creator<Name> CREATOR = new Creator<Name>() {
        @Override
        public Name createFromParcel(Parcel in) {
            return new Name(in);
        }

        @Override
        public Name[] newArray(int size) {
            return new Name[size];
        }
    };




}
