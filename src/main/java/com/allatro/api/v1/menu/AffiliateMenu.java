/*
 * Pairs a Restaurant with its array of Menu2 entries, which Gson fills from the "restaurant" and
 * "menus" keys, and copies both through Parcels. writeToParcel writes the restaurant and then the
 * array, and the Parcel constructor reads them back in that order.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AffiliateMenu implements Parcelable {

    @SerializedName("restaurant")
    private Restaurant restaurant;
    @SerializedName("menus")
    private Menu2[] menus;

    public AffiliateMenu() {
    }

    AffiliateMenu(Parcel source) {
        restaurant = source.readParcelable(getClass().getClassLoader());

        // readParcelableArray returns a Parcelable[] rather than a Menu2[], so each element is
        // cast into a new array one at a time. Casting the whole array at once would fail at run
        // time.
        Parcelable[] parseData = source.readParcelableArray(getClass().getClassLoader());
        // If a null array was written, it reads back as null here, so menus stays null rather than
        // becoming empty.
        if (parseData != null) {
            menus = new Menu2[parseData.length];
            for (int i = 0; i < parseData.length; i++) {
                menus[i] = (Menu2) parseData[i];
            }
        }
    }

    public Restaurant getRestaurant() {
        return restaurant;
    }

    /**
     * Returns the internal array itself, so any change the caller makes to its elements also
     * changes this object.
     */
    public Menu2[] getMenus() {
        return menus;
    }

    @Override
    public String toString() {
        return "AffiliateMenu: {\n" +
                "  restaurant=\"" + (restaurant != null ? restaurant.toString() : "null") + "\",\n" +
                "  menus=\"" + (menus != null ? Arrays.deepToString(menus) : "null") + "\"\n" +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(restaurant, flags);
        dest.writeParcelableArray(menus, flags);
    }

    public static final Parcelable.Creator<AffiliateMenu> CREATOR
            = new Parcelable.Creator<AffiliateMenu>() {
        public AffiliateMenu createFromParcel(Parcel in) {
            return new AffiliateMenu(in);
        }

        public AffiliateMenu[] newArray(int size) {
            return new AffiliateMenu[size];
        }
    };
}
