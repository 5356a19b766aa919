/*
 * Holds the page number, total page count and item count of a paged response, filled by Gson from
 * page, pages and count. They are parcelled as three ints in that order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Pagination implements Parcelable {

    /**
     * These are primitive ints, so a key missing from the JSON leaves 0 here rather than null.
     */
    @SerializedName("page")
    private int page;

    @SerializedName("pages")
    private int pages;

    @SerializedName("count")
    private int count;

    public Pagination() {
    }
    Pagination(Parcel parcel) {
        // The three reads mirror the three writes in writeToParcel. For example, a Pagination with
        // page 2, pages 5 and count 48 is written as the ints 2, 5, 48 and read back into the same
        // fields.
        this.page = parcel.readInt();
        this.pages = parcel.readInt();
        this.count = parcel.readInt();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Pagination");
        builder.append(": {").append("\n");
        builder.append("  page=\"").append(this.page).append("\",").append("\n");
        builder.append("  pages=\"").append(this.pages).append("\",").append("\n");
        builder.append("  count=\"").append(this.count).append("\"").append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.pages);
        dest.writeInt(this.count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Pagination> CREATOR = new Parcelable.Creator<Pagination>() {
        @Override
        public Pagination createFromParcel(Parcel source) {
            return new Pagination(source);
        }

        @Override
        public Pagination[] newArray(int size) {
            return new Pagination[size];
        }
    };
}
