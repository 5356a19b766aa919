/*
 * Adds links and meta blocks to the fields of ErrorResponse, giving list-style responses a shared
 * base. Parcel data is laid out as the parent's fields, then links, then meta. Subclasses such as
 * LocationTypesListResponse append their own fields after these, so changing the order here shifts
 * their layout too.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MetaResponse extends ErrorResponse implements Parcelable {

    @SerializedName("links")
    private Links links;

    @SerializedName("meta")
    private Meta meta;

    public MetaResponse() {
        super();
    }
    MetaResponse(Parcel parcel) {
        super(parcel);

        // readParcelable returns null where writeParcelable was given null, so either block may be
        // absent after a round trip. Both reads use this class's loader to find the nested
        // CREATOR.
        this.links = parcel.readParcelable(getClass().getClassLoader());
        this.meta = parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("MetaResponse");
        builder.append(": {").append("\n");
        builder.append("  links=\"").append(this.links != null ? this.links.toString() : "null").append("\",").append("\n");
        builder.append("  meta=\"").append(this.meta != null ? this.meta.toString() : "null").append("\",").append("\n");
        // The parent's own toString output is nested inside this one.
        builder.append("  @parent = ").append(
            super.toString()).append("\n");
        builder.append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeParcelable(this.links, flags);
        dest.writeParcelable(this.meta, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MetaResponse> CREATOR = new Parcelable.Creator<MetaResponse>() {
        @Override
        public MetaResponse createFromParcel(Parcel source) {
            return new MetaResponse(source);
        }

        @Override
        public MetaResponse[] newArray(int size) {
            return new MetaResponse[size];
        }
    };
}
