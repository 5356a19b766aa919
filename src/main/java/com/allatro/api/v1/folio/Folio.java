/*
 * Top-level container for the list of bills returned in JSON under "bills". Parceling writes the
 * whole array with writeParcelableArray. Each Bill, and in turn its items, is written through its
 * own writeToParcel and rebuilt through its CREATOR.
 */
package com.allatro.api.v1.folio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class Folio implements Parcelable {

    @SerializedName(value = "bills")
    private Bill[] bills;


    // Construction
    public Folio() {
    }


    // Parcelable
    @SuppressWarnings("unchecked")
    Folio(Parcel in) {
        // Elements come back as Parcelable[] and are cast one by one into a Bill[]. A null array
        // stays null rather than becoming empty.
        Parcelable[] parcelables = in.readParcelableArray(getClass().getClassLoader());
        if (parcelables != null) {
            this.bills = new Bill[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                this.bills[i] = (Bill)parcelables[i];
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Folio: {\n");
        // deepToString expands every Bill, so the output nests all of its items.
        builder.append("  bills=\"").append((bills != null? Arrays.deepToString(bills) : "null")).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.bills, flags);
    }

    public static final Creator<Folio> CREATOR = new Creator<Folio>() {
        @Override
        public Folio createFromParcel(Parcel in) {
            return new Folio(in);
        }

        @Override
        public Folio[] newArray(int size) {
            return new Folio[size];
        }
    };


    // Accessors
    public Bill[] getBills() {
        return bills;
    }
}
