/*
 * Models one error entry from an API response: Gson fills each field from the JSON key in its
 * SerializedName, and the Parcelable methods let the object pass between Android components.
 * writeToParcel and the Parcel constructor must handle the eight fields in the same order. The
 * links and source fields are flattened as nested Parcelables.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApiError
        implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("links")
    private Links links;
    @SerializedName("status")
    private String status;
    @SerializedName("code")
    private String code;
    @SerializedName("title")
    private String title;
    @SerializedName("detail")
    private String detail;
    @SerializedName("parameter")
    private String parameter;
    @SerializedName("source")
    private ErrorSource source;

    /**
     * Parcelable requires this public static creator; the system calls it to rebuild instances and
     * to allocate typed arrays.
     */
    public static final Parcelable.Creator<ApiError> CREATOR = new Parcelable.Creator<ApiError>() {
        @Override
            public ApiError createFromParcel(Parcel in) {
            return new ApiError(in);
        }

        @Override
            public ApiError[] newArray(int size) {
            return new ApiError[size];
        }
    };

    /**
     * Empty constructor for Gson, which builds the object and then sets fields; JSON keys that are
     * absent leave their fields null.
     */
    public ApiError() {
    }

    /**
     * A Parcel carries no field names, so this must read in writeToParcel's exact order; swapping
     * two readString calls would silently swap their values.
     */
    ApiError(Parcel in) {
        this.id = in.readString();
        this.links = in.readParcelable(getClass().getClassLoader());
        this.status = in.readString();
        this.code = in.readString();
        this.title = in.readString();
        this.detail = in.readString();
        this.parameter = in.readString();
        this.source = in.readParcelable(getClass().getClassLoader());
    }

    @Override public String toString() {
        return "Error: {\n" +
            "  id=\"" + id + "\",\n" +
            "  links=\"" + (links != null ? links.toString() : "null") + "\",\n" +
            "  status=\"" + status + "\",\n" +
            "  code=\"" + code + "\",\n" +
            "  title=\"" + title + "\",\n" +
            "  detail=\"" + detail + "\",\n" +
            "  parameter=\"" + parameter + "\",\n" +
            "  source=\"" + (source != null ? source.toString() : "null") + "\"\n" +
        "}";
    }

    /* Parcelable */

    public int describeContents() {
        return 0;
    }

    /**
     * Null strings and null nested objects are written as null markers, so the constructor gets
     * null back for them.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeParcelable(this.links, flags);
        dest.writeString(this.status);
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.detail);
        dest.writeString(this.parameter);
        dest.writeParcelable(this.source, flags);
    }
}
