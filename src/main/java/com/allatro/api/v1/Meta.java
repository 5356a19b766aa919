/*
 * Carries a response's meta block: an optional pagination object and an optional count, both
 * filled by Gson. Both are parcelled in the order pagination, then count.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Meta implements Parcelable {

    @SerializedName("pagination")
    private Pagination pagination;

    /**
     * Boxed, so a missing count stays null instead of 0, and the parcel code uses writeValue and
     * readValue, which can carry that null.
     */
    @SerializedName("count")
    private Integer count;

    public Meta() {
    }
    Meta(Parcel parcel) {
        // Order matches writeToParcel: the nested Pagination first, then the count value. The cast
        // holds because writeValue stored an Integer or null.
        this.pagination = parcel.readParcelable(getClass().getClassLoader());
        this.count = (Integer) parcel.readValue(getClass().getClassLoader());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Meta");
        builder.append(": {").append("\n");
        builder.append("  pagination=\"").append(this.pagination != null ? this.pagination.toString() : "null").append("\",").append("\n");
        builder.append("  count=\"").append(this.count).append("\"").append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.pagination, flags);
        dest.writeValue(this.count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Meta> CREATOR = new Parcelable.Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel source) {
            return new Meta(source);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };
}
