/*
 * Holds a link's "href" and "title" strings, parceled as two strings with href first. The Parcel
 * constructor reads them in that order, which lets LinkData nest this class inside its own parcel.
 */
package com.allatro.api.v1.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SelfData implements Parcelable {
    @SerializedName("href")
    private String href;

    @SerializedName("title")
    private String title;

    public SelfData() {
    }

    SelfData(Parcel in) {
        href = in.readString();
        title = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Both fields are quoted even when null, which shows up as the literal text null inside
        // the quotes.
        return "SelfData: {\n  href=\"" + href + "\",\n  title=\"" + title + "\"\n}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(href);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<SelfData> CREATOR = new Parcelable.Creator<SelfData>() {
        public SelfData createFromParcel(Parcel in) {
            return new SelfData(in);
        }

        public SelfData[] newArray(int size) {
            return new SelfData[size];
        }
    };
}
