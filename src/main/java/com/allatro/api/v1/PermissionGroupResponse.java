/*
 * Top-level wrapper for a single permission-group response, holding its record under the JSON key
 * data. Unlike the list responses here, it has no links or meta and extends neither ErrorResponse
 * nor MetaResponse.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PermissionGroupResponse implements Parcelable {

    @SerializedName("data")
    private PermissionGroupData data;

    public PermissionGroupResponse() {
    }
    PermissionGroupResponse(Parcel parcel) {
        // The whole record, with its Entity fields, attributes and relationships, is written and
        // read as one nested Parcelable, so this class needs no knowledge of its layout.
        this.data = parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("PermissionGroupResponse");
        builder.append(": {").append("\n");
        builder.append("  data=\"").append(this.data != null ? this.data.toString() : "null").append("\"").append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PermissionGroupResponse> CREATOR = new Parcelable.Creator<PermissionGroupResponse>() {
        @Override
        public PermissionGroupResponse createFromParcel(Parcel source) {
            return new PermissionGroupResponse(source);
        }

        @Override
        public PermissionGroupResponse[] newArray(int size) {
            return new PermissionGroupResponse[size];
        }
    };
}
