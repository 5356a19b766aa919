/*
 * Wraps update data under a data key as the body of an app installation update request. The caller
 * sets the data and Gson serializes it, and the nested object can also be parceled with
 * writeParcelable and rebuilt with readParcelable.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInstallUpdateRequest implements Parcelable {

    @SerializedName("data")
    private AppInstallUpdateData data;

    public AppInstallUpdateRequest() {
        // Empty Constructor
    }

    AppInstallUpdateRequest(final Parcel source) {
        // If null data was written, it reads back as null. This class's loader must be able to see
        // the data class for readParcelable to rebuild it.
        this.data = source.readParcelable(getClass().getClassLoader());
    }

    /**
     * @param data The app install update data.
     */
    public void setData(final AppInstallUpdateData data) {
        this.data = data;
    }

    @Override
    public String toString() {

        return "AppInstallUpdateRequest: {\n"
                + "  data=\"" + (this.data != null ? this.data.toString() : "null") + "\"\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.data, flags);
    }

    public static final Creator<AppInstallUpdateRequest> CREATOR = new Parcelable.Creator<AppInstallUpdateRequest>() {

        @Override
        public AppInstallUpdateRequest createFromParcel(final Parcel source) {
            return new AppInstallUpdateRequest(source);
        }

        @Override
        public AppInstallUpdateRequest[] newArray(final int size) {
            return new AppInstallUpdateRequest[size];
        }
    };
}
