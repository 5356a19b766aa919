/*
 * Carries one app installation resource: the fields inherited from Entity plus nested attributes
 * and relationships objects, mapped by Gson and parceled for Android. writeToParcel writes the
 * parent's fields first, then the attributes, then the relationships. The Parcel constructor reads
 * them back in the same sequence after super(source).
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInstallData extends Entity implements Parcelable {

    @SerializedName("attributes")
    private AppInstallAttributes attributes;

    @SerializedName("relationships")
    private AppInstallRelationships relationships;

    public AppInstallData() {
        // Empty Constructor
    }

    AppInstallData(final Parcel source) {
        // Must run before the nested reads, because the parent's values sit at the start of the
        // parcel.
        super(source);
        this.attributes = source.readParcelable(getClass().getClassLoader());
        // Relationships follow attributes. Swapping the two reads would hand each field the
        // other's object, and the assignment would throw ClassCastException.
        this.relationships = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {

        return "AppInstallData: {\n"
                + "  attributes=\"" + (this.attributes != null ? this.attributes.toString() : "null") + "\",\n"
                + "  relationships=\"" + (this.relationships != null ? this.relationships.toString() : "null") + "\",\n"
                + "  @parent = " + super.toString() + "\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.attributes, flags);
        dest.writeParcelable(this.relationships, flags);
    }

    public static final Creator<AppInstallData> CREATOR = new Parcelable.Creator<AppInstallData>() {

        @Override
        public AppInstallData createFromParcel(final Parcel source) {
            return new AppInstallData(source);
        }

        @Override
        public AppInstallData[] newArray(final int size) {
            return new AppInstallData[size];
        }
    };
}
