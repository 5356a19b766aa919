/*
 * Carries the data part of an app installation update request: the fields inherited from Entity
 * plus the nested update attributes. Parceling writes the parent's fields first and then the
 * attributes, and the Parcel constructor reads them in that order through super(source).
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInstallUpdateData extends Entity implements Parcelable {

    @SerializedName("attributes")
    private AppInstallUpdateAttributes attributes;

    public AppInstallUpdateData() {
        // Empty Constructor
    }

    AppInstallUpdateData(final Parcel source) {
        // The parent's fields come first in the parcel, so they must be read before the
        // attributes.
        super(source);
        this.attributes = source.readParcelable(getClass().getClassLoader());
    }

    /**
     * @param attributes Entity attributes.
     */
    public void setAttributes(final AppInstallUpdateAttributes attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {

        // Appends the parent's text so that inherited fields appear in the output too.
        return "AppInstallUpdateData: {\n"
                + "  attributes=\"" + (this.attributes != null ? this.attributes.toString() : "null") + "\",\n"
                + "  @parent = " + super.toString() + "\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Must come before the attributes write to match the constructor's read order.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.attributes, flags);
    }

    public static final Creator<AppInstallUpdateData> CREATOR = new Parcelable.Creator<AppInstallUpdateData>() {

        @Override
        public AppInstallUpdateData createFromParcel(final Parcel source) {
            return new AppInstallUpdateData(source);
        }

        @Override
        public AppInstallUpdateData[] newArray(final int size) {
            return new AppInstallUpdateData[size];
        }
    };
}
