/*
 * Holds the top-level menu reply: an int version, an optional latest version, and the
 * AffiliateMenuListWrapper that holds the menu configs. Gson fills these from "_version",
 * "_latest_version" and "affiliate_menu". The class also travels through Parcels, where
 * writeToParcel and the Parcel constructor share one field order: version, latestVersion, then
 * affiliateMenu.
 */
package com.allatro.api.v1.menu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AffiliateMenuListResponse implements Parcelable {

    @SerializedName("_version")
    private int version;
    /**
     * This is a boxed Integer, so a missing key stays null instead of becoming 0. It has no getter
     * and shows up only in toString and the Parcel.
     */
    @SerializedName("_latest_version")
    private Integer latestVersion;
    @SerializedName("affiliate_menu")
    private AffiliateMenuListWrapper affiliateMenu;

    public AffiliateMenuListResponse() {
    }

    AffiliateMenuListResponse(Parcel source) {
        version = source.readInt();
        // readValue gives back null when a null was written, which readInt cannot do. The cast
        // matches the Integer that writeValue stored.
        latestVersion = (Integer) source.readValue(getClass().getClassLoader());
        affiliateMenu = source.readParcelable(getClass().getClassLoader());
    }

    public int getVersion() {
        return version;
    }

    public AffiliateMenuListWrapper getAffiliateMenu() {
        return affiliateMenu;
    }

    @Override
    public String toString() {
        return "AffiliateMenuListResponse: {\n" +
                "  version=\"" + version + "\",\n" +
                "  latestVersion=\"" + latestVersion + "\",\n" +
                "  affiliateMenu=\"" + (affiliateMenu != null ? affiliateMenu.toString() : "null") + "\"\n" +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeValue(latestVersion);
        dest.writeParcelable(affiliateMenu, flags);
    }

    public static final Parcelable.Creator<AffiliateMenuListResponse> CREATOR
            = new Parcelable.Creator<AffiliateMenuListResponse>() {
        public AffiliateMenuListResponse createFromParcel(Parcel in) {
            return new AffiliateMenuListResponse(in);
        }

        public AffiliateMenuListResponse[] newArray(int size) {
            return new AffiliateMenuListResponse[size];
        }
    };
}
