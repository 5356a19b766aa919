/*
 * Carries a monetary value and its currency code as read by Gson, and flattens both into a Parcel
 * for passing between Android components.
 */
package com.allatro.api.v1.folio;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Amount implements Parcelable {

    @SerializedName(value = "amount")
    private double amount;

    @SerializedName(value = "currencyCode")
    private String currencyCode;


    // Construction
    public Amount() {
    }


    // Parcelable
    Amount(Parcel in) {
        // Reads the double first and the code second, the same order writeToParcel uses; since
        // Parcel values are unnamed, that order is the only link between the two methods.
        this.amount = in.readDouble();
        this.currencyCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Amount: {\n");
        // amount is a primitive, so a missing JSON key leaves it at 0.0, which prints as "0.0" and
        // never as null.
        builder.append("  amount=\"").append(amount).append("\",\n");
        builder.append("  currencyCode=\"").append(currencyCode).append("\"\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amount);
        dest.writeString(this.currencyCode);
    }

    public static final Creator<Amount> CREATOR = new Creator<Amount>() {
        @Override
        public Amount createFromParcel(Parcel in) {
            return new Amount(in);
        }

        @Override
        public Amount[] newArray(int size) {
            return new Amount[size];
        }
    };


    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

}
