/*
 * Extends ServiceCredentials with a string id from the JSON key id. Parcelling writes the parent's
 * fields first and the id after, and the Parcel constructor reads them back in that same sequence.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NotificationCredentials extends ServiceCredentials implements Parcelable {

    @SerializedName("id")
    private String id;

    public NotificationCredentials() {
        super();
    }
    NotificationCredentials(Parcel parcel) {
        super(parcel);

        // Must stay after super(parcel), matching the write that follows super.writeToParcel.
        // Reading it earlier would hand a parent field's bytes to id.
        this.id = parcel.readString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("NotificationCredentials");
        builder.append(": {").append("\n");
        // id is appended directly, so a null id prints as null inside the quotes.
        builder.append("  id=\"").append(this.id).append("\",").append("\n");
        builder.append("  @parent = ").append(
            super.toString()).append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(this.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NotificationCredentials> CREATOR = new Parcelable.Creator<NotificationCredentials>() {
        @Override
        public NotificationCredentials createFromParcel(Parcel source) {
            return new NotificationCredentials(source);
        }

        @Override
        public NotificationCredentials[] newArray(int size) {
            return new NotificationCredentials[size];
        }
    };
}
