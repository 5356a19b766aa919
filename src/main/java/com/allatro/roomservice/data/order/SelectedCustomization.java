/*
 * Stores one chosen customization option as an option id, the price it adds to its OrderItem, and
 * a count. It is Parcelable and compared by value, so CustomizationMaps holding it can be
 * parcelled and compared inside OrderItem.equals and hashCode.
 */
package com.allatro.roomservice.data.order;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.allatro.api.v1.menu.MenuItemOption;

public class SelectedCustomization implements Parcelable {
    public static final Creator<SelectedCustomization> CREATOR = new Creator<SelectedCustomization>() {
        @Override
        public SelectedCustomization createFromParcel(Parcel parcel) {
            return new SelectedCustomization(parcel);
        }

        @Override
        public SelectedCustomization[] newArray(int arraySize) {
            return new SelectedCustomization[arraySize];
        }
    };

    private String customizationId;
    private float price;
    private int orderedCount;

    public SelectedCustomization(String id, float price, int orderedCount) {
        customizationId = id;
        this.price = price;
        this.orderedCount = orderedCount;
    }

    public SelectedCustomization(MenuItemOption option, @Nullable Boolean priceIncluded) {
        this.customizationId = option.getOptionId();
        // The option's price counts only when priceIncluded is TRUE. Null or false stores 0, so
        // the option adds nothing to OrderItem.getTotalPrice. The count is always 1.
        this.price = priceIncluded != null && priceIncluded ? option.getPrice() : 0;
        this.orderedCount = 1;
    }

    /**
     * Reads in the same order writeToParcel writes: id, then price, then count.
     */
    public SelectedCustomization(Parcel parcel) {
        customizationId = parcel.readString();
        price = parcel.readFloat();
        orderedCount = parcel.readInt();
    }

    public String getCustomizationId() {
        return customizationId;
    }

    /**
     * Returns a new boxed Float on each call.
     */
    public Float getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(customizationId);
        parcel.writeFloat(price);
        parcel.writeInt(orderedCount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SelectedCustomization)) return false;

        SelectedCustomization that = (SelectedCustomization) o;

        if (orderedCount != that.orderedCount) return false;
        // Float.compare treats -0.0 and 0.0 as different and NaN as equal to itself.
        if (Float.compare(that.price, price) != 0) return false;
        // customizationId must be non-null here and in hashCode.
        if (!customizationId.equals(that.customizationId)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = customizationId.hashCode();
        // -0.0f != +0.0f is false, so both zeros hash as 0. Objects that equals accepts still
        // share price bits, so the hash stays consistent with equals.
        result = 31 * result + (price != +0.0f ? Float.floatToIntBits(price) : 0);
        result = 31 * result + orderedCount;
        return result;
    }
}
