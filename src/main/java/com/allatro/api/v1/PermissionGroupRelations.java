/*
 * Holds the relationships of a permission group: a single affiliate Relation under the JSON key
 * affiliate, parcelled as one nested Parcelable.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PermissionGroupRelations implements Parcelable {

    @SerializedName("affiliate")
    private Relation affiliate;

    public PermissionGroupRelations() {
    }
    PermissionGroupRelations(Parcel parcel) {
        // readParcelable uses the class loader to find Relation's CREATOR from the class name that
        // writeParcelable stored. A null affiliate round-trips as null.
        this.affiliate = parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PermissionGroupRelations");
        builder.append(": {").append("\n");
        // A null affiliate prints as the text null rather than having toString called on it.
        builder.append("  affiliate=\"").append(this.affiliate != null ? this.affiliate.toString() : "null").append("\"").append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.affiliate, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PermissionGroupRelations> CREATOR = new Parcelable.Creator<PermissionGroupRelations>() {
        @Override
        public PermissionGroupRelations createFromParcel(Parcel source) {
            return new PermissionGroupRelations(source);
        }

        @Override
        public PermissionGroupRelations[] newArray(int size) {
            return new PermissionGroupRelations[size];
        }
    };
}
