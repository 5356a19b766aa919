/*
 * Pairs a string key with an integer quantity, filled by Gson from the "key" and "quantity"
 * members or set directly through the setters. It is parceled as the key followed by the quantity,
 * and the Parcel constructor must read the two values back in that same order.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class KeyQuantity implements Parcelable {

    @SerializedName("key")
    private String key;

    @SerializedName("quantity")
    private int quantity;

    public KeyQuantity(Parcel in) {
        key = in.readString();
        quantity = in.readInt();
    }

    public KeyQuantity(String key, int quantity) {
        this.key = key;
        this.quantity = quantity;
    }

    /**
     * Package-private no-argument constructor that ValueFactory's reader uses before filling the
     * fields through the setters; the quantity stays 0 until it is set.
     */
    KeyQuantity() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(quantity);
    }

    public static final Parcelable.Creator<KeyQuantity> CREATOR = new Parcelable.Creator<KeyQuantity>() {
        public KeyQuantity createFromParcel(Parcel in) {
            return new KeyQuantity(in);
        }

        public KeyQuantity[] newArray(int size) {
            return new KeyQuantity[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyQuantity)) return false;

        KeyQuantity that = (KeyQuantity) o;

        return that.quantity == quantity && that.key.equals(key);
    }

    @Override
    public int hashCode() {
        int result = key.hashCode();
        // Combines the key hash with the quantity using the multiplier 31, so equal pairs hash
        // alike: key "a" (hash 97) with quantity 2 gives 31*97+2 = 3009.
        result = 31 * result + quantity;
        return result;
    }
}
