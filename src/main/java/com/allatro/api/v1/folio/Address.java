/*
 * Holds a postal address that Gson reads from the JSON keys named in each @SerializedName, and
 * passes it between Android components as a Parcel. The Parcel constructor reads the four fields
 * in exactly the order writeToParcel writes them. CREATOR sends all unparceling through that
 * constructor.
 */
package com.allatro.api.v1.folio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Address implements Parcelable {

    @SerializedName(value = "cityName")
    private String cityName;

    @SerializedName(value = "countryCode")
    private String countryCode;

    @SerializedName(value = "postalCode")
    private String postalCode;

    @SerializedName(value = "addressLine")
    private String[] addressLine;


    // Construction
    public Address() {
    }


    // Parcelable
    Address(Parcel in) {
        // Reads city, country, postal code, then the line array, mirroring writeToParcel. Parcel
        // values carry no names, so moving a field on one side only shifts every later value.
        // createStringArray returns null when a null array was written.
        this.cityName = in.readString();
        this.countryCode = in.readString();
        this.postalCode = in.readString();
        this.addressLine = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Address: {\n");
        builder.append("  cityName=\"").append(cityName).append("\",\n");
        builder.append("  countryCode=\"").append(countryCode).append("\",\n");
        builder.append("  postalCode=\"").append(postalCode).append("\",\n");
        // Formats the line array with Arrays.toString, so lines "1 Main St" and "Apt 2" print as
        // [1 Main St, Apt 2]. A null array prints the word null.
        builder.append("  addressLine=\"").append((addressLine != null ? Arrays.toString(addressLine) : "null")).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityName);
        dest.writeString(this.countryCode);
        dest.writeString(this.postalCode);
        dest.writeStringArray(this.addressLine);
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

}
