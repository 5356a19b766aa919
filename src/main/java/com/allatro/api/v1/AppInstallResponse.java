/*
 * Wraps the single app installation resource in a response's data field. Gson fills it, getData
 * hands it out, and the Parcel methods move the nested object with writeParcelable and
 * readParcelable.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInstallResponse implements Parcelable {

    @SerializedName("data")
    private AppInstallData data;

    public AppInstallResponse() {
        // Empty Constructor
    }

    AppInstallResponse(final Parcel source) {
        this.data = source.readParcelable(getClass().getClassLoader());
    }

    /**
     * @return The app install data.
     */
    public AppInstallData getData() {
        // Returns null when the JSON had no data field or when null was parceled.
        return this.data;
    }

    @Override
    public String toString() {

        return "AppInstallResponse: {\n"
                + "  data=\"" + (this.data != null ? this.data.toString() : "null") + "\"\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeParcelable stores the nested object's class name ahead of its fields, which is why
        // the read side needs a class loader.
        dest.writeParcelable(this.data, flags);
    }

    public static final Creator<AppInstallResponse> CREATOR = new Parcelable.Creator<AppInstallResponse>() {

        @Override
        public AppInstallResponse createFromParcel(final Parcel source) {
            return new AppInstallResponse(source);
        }

        @Override
        public AppInstallResponse[] newArray(final int size) {
            return new AppInstallResponse[size];
        }
    };
}
