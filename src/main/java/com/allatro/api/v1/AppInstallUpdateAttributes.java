/*
 * Holds the two attributes a client can change on an existing app installation, the hidden flag
 * and the messaging platform id, for Gson serialization and Parcel transport. The boxed Boolean
 * goes through writeValue so that null survives a round trip. The parcel holds the flag first,
 * then the id string.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInstallUpdateAttributes implements Parcelable {

    /**
     * Stays null when unset. Gson omits null fields by default, so the update body then carries no
     * is_hidden key.
     */
    @SerializedName("is_hidden")
    private Boolean hidden;

    @SerializedName("message_platform_id")
    private String messagePlatformId;

    public AppInstallUpdateAttributes() {
        // Empty Constructor
    }

    AppInstallUpdateAttributes(final Parcel source) {
        // Reads null back if null was written. The Boolean cast fails only if the parcel holds a
        // different type at this position.
        this.hidden = (Boolean) source.readValue(getClass().getClassLoader());
        this.messagePlatformId = source.readString();
    }

    /**
     * @param hidden Indicator if this application is hidden.
     */
    public void setHidden(final Boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * @param messagePlatformId Messaging platform id.
     */
    public void setMessagePlatformId(final String messagePlatformId) {
        this.messagePlatformId = messagePlatformId;
    }

    @Override
    public String toString() {

        return "AppInstallUpdate: {\n"
                + "  isHidden=\"" + this.hidden + "\",\n"
                + "  messagePlatformId=\"" + this.messagePlatformId + "\"\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(this.hidden);
        dest.writeString(this.messagePlatformId);
    }

    public static final Creator<AppInstallUpdateAttributes> CREATOR = new Parcelable.Creator<AppInstallUpdateAttributes>() {

        @Override
        public AppInstallUpdateAttributes createFromParcel(final Parcel source) {
            return new AppInstallUpdateAttributes(source);
        }

        @Override
        public AppInstallUpdateAttributes[] newArray(final int size) {
            return new AppInstallUpdateAttributes[size];
        }
    };
}
