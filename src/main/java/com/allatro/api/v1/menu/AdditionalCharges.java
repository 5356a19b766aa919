/*
 * Holds one extra charge that Gson fills from the "amount" and "is_percent" keys, and lets Android
 * pass it between components as a Parcelable. The Parcel constructor reads the fields in the same
 * order that writeToParcel writes them, so the two methods must be changed together.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdditionalCharges implements Parcelable {

    @SerializedName("amount")
    private float amount;

    @SerializedName("is_percent")
    private boolean percent;

    public AdditionalCharges() {
    }

    AdditionalCharges(Parcel source) {
        amount = source.readFloat();
        // The flag travels as an int: 1 becomes true, and 0 or any other value becomes false.
        percent = source.readInt() == 1;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public boolean isPercent() {
        return percent;
    }

    public void setPercent(boolean percent) {
        this.percent = percent;
    }

    @Override
    public String toString() {
        return "AdditionalCharges: {\n" +
                "  amount=\"" + amount + "\",\n" +
                "  isPercent=\"" + percent + "\"\n" +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(amount);
        // Writes the float first and then the flag as 1 or 0, which is the order the constructor
        // reads them in.
        dest.writeInt(percent ? 1 : 0);
    }

    public static final Parcelable.Creator<AdditionalCharges> CREATOR
            = new Parcelable.Creator<AdditionalCharges>() {
        public AdditionalCharges createFromParcel(Parcel in) {
            return new AdditionalCharges(in);
        }

        public AdditionalCharges[] newArray(int size) {
            return new AdditionalCharges[size];
        }
    };
}
