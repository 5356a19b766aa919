/*
 * Holds the email_folio value from the meta block of an asynchronous check-out request and parcels
 * it as a single string.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AsyncCheckOutMeta implements Parcelable {

    /**
     * Only Gson or the Parcel constructor sets this field, since there is no setter, so it is null
     * on a newly constructed instance.
     */
    @SerializedName("email_folio")
    private String emailFolio;

    public AsyncCheckOutMeta() {
        // Empty Constructor
    }

    AsyncCheckOutMeta(final Parcel source) {
        this.emailFolio = source.readString();
    }

    @Override
    public String toString() {

        return "AsyncCheckOutMeta: {\n"
                + "  emailFolio=\"" + this.emailFolio + "\"\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This single string write pairs with the single readString in the Parcel constructor, and
        // writeString accepts null.
        dest.writeString(this.emailFolio);
    }

    public static final Creator<AsyncCheckOutMeta> CREATOR = new Parcelable.Creator<AsyncCheckOutMeta>() {

        @Override
        public AsyncCheckOutMeta createFromParcel(final Parcel source) {
            return new AsyncCheckOutMeta(source);
        }

        @Override
        public AsyncCheckOutMeta[] newArray(final int size) {
            return new AsyncCheckOutMeta[size];
        }
    };
}
