/*
 * Holds the attributes of one permission group, filled by Gson from JSON and able to travel
 * between Android components as a Parcel. A Parcel carries no field names, so writeToParcel and
 * the package-private Parcel constructor must handle the six fields in the same order. CREATOR
 * sends unmarshalling to that constructor.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AffiliatePermissionAttributes implements Parcelable {

    @SerializedName("permissions")
    private String[] permissions;
    @SerializedName("is_system_group")
    private boolean systemGroup;
    @SerializedName("created_at")
    private org.threeten.bp.Instant createdAt;
    @SerializedName("modified_at")
    private org.threeten.bp.Instant modifiedAt;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;

    public AffiliatePermissionAttributes() {
        // Empty Constructor
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field has to be added
     * at the same position in both methods.
     */
    AffiliatePermissionAttributes(final Parcel source) {
        this.permissions = source.createStringArray();
        // The primitive flag travels as an int. A written 1 reads back true, and a written 0 or
        // any other value reads back false.
        this.systemGroup = source.readInt() == 1;
        // readValue restores whatever writeValue tagged, including null, so a missing timestamp
        // comes back as null instead of failing.
        this.createdAt = (org.threeten.bp.Instant) source.readValue(getClass().getClassLoader());
        this.modifiedAt = (org.threeten.bp.Instant) source.readValue(getClass().getClassLoader());
        this.name = source.readString();
        this.description = source.readString();
    }

    @Override
    public String toString() {

        return "AffiliatePermissionsIncludedAttributes: {\n"
                + "  permissions=\"" + (this.permissions != null ? Arrays.toString(this.permissions) : "null") + "\",\n"
                + "  isSystemGroup=\"" + this.systemGroup + "\",\n"
                + "  createdAt=\"" + this.createdAt + "\",\n"
                + "  modifiedAt=\"" + this.modifiedAt + "\",\n"
                + "  name=\"" + this.name + "\",\n"
                + "  description=\"" + this.description + "\"\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeStringArray(this.permissions);
        dest.writeInt(this.systemGroup ? 1 : 0);
        dest.writeValue(this.createdAt);
        dest.writeValue(this.modifiedAt);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    /**
     * Android looks up this static field by the name CREATOR when it rebuilds the class from a
     * Parcel.
     */
    public static final Creator<AffiliatePermissionAttributes> CREATOR = new Parcelable.Creator<AffiliatePermissionAttributes>() {

        @Override
        public AffiliatePermissionAttributes createFromParcel(final Parcel source) {
            return new AffiliatePermissionAttributes(source);
        }

        @Override
        public AffiliatePermissionAttributes[] newArray(final int size) {
            return new AffiliatePermissionAttributes[size];
        }
    };
}
