/*
 * Wraps the meta block of an asynchronous check-out request under a meta key, mapped by Gson and
 * parceled as one nested Parcelable.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AsyncCheckOutRequest implements Parcelable {

    /**
     * No setter exists, so meta is set only by Gson or the Parcel constructor and is otherwise
     * null.
     */
    @SerializedName("meta")
    private AsyncCheckOutMeta meta;

    public AsyncCheckOutRequest() {
        // Empty Constructor
    }

    AsyncCheckOutRequest(final Parcel source) {
        // readParcelable needs this class's loader to find the meta class that writeParcelable
        // recorded. If a null meta was written, it reads back as null.
        this.meta = source.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {

        return "AsyncCheckOutRequest: {\n"
                + "  meta=\"" + (this.meta != null ? this.meta.toString() : "null") + "\"\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(this.meta, flags);
    }

    public static final Creator<AsyncCheckOutRequest> CREATOR = new Parcelable.Creator<AsyncCheckOutRequest>() {

        @Override
        public AsyncCheckOutRequest createFromParcel(final Parcel source) {
            return new AsyncCheckOutRequest(source);
        }

        @Override
        public AsyncCheckOutRequest[] newArray(final int size) {
            return new AsyncCheckOutRequest[size];
        }
    };
}
