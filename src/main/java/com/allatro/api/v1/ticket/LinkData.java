/*
 * Holds the single "self" link object parsed by Gson. Parceling delegates to SelfData's own
 * writeToParcel, and toString prints the nested link or the text "null".
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LinkData implements Parcelable {
    @SerializedName("self")
    private SelfData self;

    public LinkData() {
    }

    LinkData(Parcel in) {
        // The class loader lets readParcelable locate SelfData's CREATOR; a null link written by
        // writeParcelable reads back as null.
        self = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "LinkData: {\n  self=\"" + (self != null ? self.toString() : "null") + "\"\n}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(self, flags);
    }

    public static final Parcelable.Creator<LinkData> CREATOR = new Parcelable.Creator<LinkData>() {
        public LinkData createFromParcel(Parcel in) {
            return new LinkData(in);
        }

        public LinkData[] newArray(int size) {
            return new LinkData[size];
        }
    };
}
