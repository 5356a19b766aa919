/*
 * Holds a named, weighted, localized group of service references that Gson fills from JSON using
 * the annotated keys, and that Android can pass between components as a Parcelable. A Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must walk the fields in the
 * same order. CREATOR is the entry point Android uses to rebuild an instance.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AffiliateServiceGroup implements Parcelable {

    @SerializedName("group_name")
    private String groupName;

    @SerializedName("weight")
    private int weight;

    @SerializedName("locale")
    private String locale;

    @SerializedName("group_label")
    private String groupLabel;

    @SerializedName("group_icon")
    private String groupIcon;

    @SerializedName("description_short")
    private String descriptionShort;

    @SerializedName("description_long")
    private String descriptionLong;

    @SerializedName("services")
    private AffiliateServiceReference[] services;

    public AffiliateServiceGroup() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, so inserting, removing
     * or reordering one read shifts every later field. This class's loader lets the array reader
     * find AffiliateServiceReference's CREATOR.
     */
    AffiliateServiceGroup(Parcel in) {
        this.groupName = in.readString();
        this.weight = in.readInt();
        this.locale = in.readString();
        this.groupLabel = in.readString();
        this.groupIcon = in.readString();
        this.descriptionShort = in.readString();
        this.descriptionLong = in.readString();
        // readParcelableArray returns a plain Parcelable[], which cannot be cast to
        // AffiliateServiceReference[] as a whole, so each element is cast and copied into a typed
        // array. A null array comes back null and leaves services null, and an empty array stays
        // empty.
        Parcelable[] tmp_services = in.readParcelableArray(getClass().getClassLoader());
        if(tmp_services != null) {
            this.services = new AffiliateServiceReference[tmp_services.length];
            for(int i = 0; i < tmp_services.length; i++) {
                this.services[i] = (AffiliateServiceReference)tmp_services[i];
            }
        }
    }

    @Override
    public String toString() {
        // Arrays.deepToString prints each reference through its own toString, and the null check
        // prints the word null when the array is missing.
        return "AffiliateServiceGroup: {\n" +
                 "  groupName=\"" + groupName + "\",\n" +
                 "  weight=\"" + weight + "\",\n" +
                 "  locale=\"" + locale + "\",\n" +
                 "  groupLabel=\"" + groupLabel + "\",\n" +
                 "  groupIcon=\"" + groupIcon + "\",\n" +
                 "  descriptionShort=\"" + descriptionShort + "\",\n" +
                 "  descriptionLong=\"" + descriptionLong + "\",\n" +
                 "  services=\"" + (services != null ? Arrays.deepToString(services) : "null") + "\"\n" +
               "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupName);
        dest.writeInt(this.weight);
        dest.writeString(this.locale);
        dest.writeString(this.groupLabel);
        dest.writeString(this.groupIcon);
        dest.writeString(this.descriptionShort);
        dest.writeString(this.descriptionLong);
        // Each element is written with its class name ahead of its own fields, which lets
        // readParcelableArray rebuild the right type.
        dest.writeParcelableArray(this.services, flags);
    }

    public static final Parcelable.Creator<AffiliateServiceGroup> CREATOR = new Parcelable.Creator<AffiliateServiceGroup>() {

        @Override
        public AffiliateServiceGroup createFromParcel(Parcel source) {
            return new AffiliateServiceGroup(source);
        }

        @Override
        public AffiliateServiceGroup[] newArray(int size) {
            return new AffiliateServiceGroup[size];
        }
    };
}
