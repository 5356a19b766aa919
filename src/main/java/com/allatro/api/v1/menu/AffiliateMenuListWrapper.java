/*
 * Wraps the "menu_config" array of AffiliateMenu objects one level below
 * AffiliateMenuListResponse, and copies that array through Parcels.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AffiliateMenuListWrapper implements Parcelable {

    @SerializedName("menu_config")
    private AffiliateMenu[] menuConfig;

    public AffiliateMenuListWrapper() {
    }

    AffiliateMenuListWrapper(Parcel source) {
        // The elements arrive as a Parcelable[] and are cast one by one into an AffiliateMenu[].
        // If a null array was written, it reads back as null, so menuConfig stays null.
        Parcelable[] parseData = source.readParcelableArray(getClass().getClassLoader());
        if (parseData != null) {
            menuConfig = new AffiliateMenu[parseData.length];
            for (int i = 0; i < parseData.length; i++) {
                menuConfig[i] = (AffiliateMenu) parseData[i];
            }
        }
    }

    public AffiliateMenu[] getMenuConfig() {
        return menuConfig;
    }

    @Override
    public String toString() {
        // Arrays.deepToString calls each AffiliateMenu's toString, which in turn prints its
        // restaurant and menus, so the whole tree comes out nested.
        return "AffiliateMenuListWrapper: {\n" +
                "  menuConfig=\"" + (menuConfig != null ? Arrays.deepToString(menuConfig) : "null") + "\"\n" +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(menuConfig, flags);
    }

    public static final Parcelable.Creator<AffiliateMenuListWrapper> CREATOR
            = new Parcelable.Creator<AffiliateMenuListWrapper>() {
        public AffiliateMenuListWrapper createFromParcel(Parcel in) {
            return new AffiliateMenuListWrapper(in);
        }

        public AffiliateMenuListWrapper[] newArray(int size) {
            return new AffiliateMenuListWrapper[size];
        }
    };
}
