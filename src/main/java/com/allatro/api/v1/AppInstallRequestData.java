/*
 * Builds the data part of an app installation request: a type string and an attributes object, set
 * by the caller, serialized by Gson and also parceled for Android. It has no parent class, so the
 * parcel starts with the type string, followed by the nested attributes.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInstallRequestData implements Parcelable {

    @SerializedName("type")
    private String type;

    @SerializedName("attributes")
    private AppInstallAttributes attributes;

    public AppInstallRequestData() {
        // Empty Constructor
    }

    AppInstallRequestData(final Parcel source) {
        this.type = source.readString();
        this.attributes = source.readParcelable(getClass().getClassLoader());
    }

    /**
     * @param type Entity type.
     */
    public void setType(final String type) {
        this.type = type;
    }

    /**
     * @param attributes Entity attributes.
     */
    public void setAttributes(final AppInstallAttributes attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {

        return "AppInstallRequestData: {\n"
                + "  type=\"" + this.type + "\",\n"
                + "  attributes=\"" + (this.attributes != null ? this.attributes.toString() : "null") + "\"\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order here fixes the read order in the Parcel constructor: type first, then
        // attributes.
        dest.writeString(this.type);
        dest.writeParcelable(this.attributes, flags);
    }

    /**
     * Android finds this factory by the field name CREATOR when it unmarshals the class.
     */
    public static final Creator<AppInstallRequestData> CREATOR = new Parcelable.Creator<AppInstallRequestData>() {

        @Override
        public AppInstallRequestData createFromParcel(final Parcel source) {
            return new AppInstallRequestData(source);
        }

        @Override
        public AppInstallRequestData[] newArray(final int size) {
            return new AppInstallRequestData[size];
        }
    };
}
