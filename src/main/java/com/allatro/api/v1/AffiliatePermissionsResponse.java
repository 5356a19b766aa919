/*
 * Models a response with a list of permission data items and their included entries, on top of the
 * fields inherited from MetaResponse. Parceling writes the parent's fields first, then the
 * included array, then the data array. The Parcel constructor reads them back in that same order,
 * starting with super(source). toString nests the element strings with deepToString and appends
 * the parent's text.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AffiliatePermissionsResponse extends MetaResponse implements Parcelable {

    @SerializedName("included")
    private AffiliatePermissionIncluded[] included;
    @SerializedName("data")
    private AffiliatePermissionsData[] data;

    public AffiliatePermissionsResponse() {
        // Empty Constructor
    }

    AffiliatePermissionsResponse(final Parcel source) {
        // The parent's fields sit at the start of the parcel and must be consumed before this
        // class's own, or every later read is misaligned.
        super(source);

        // readParcelableArray returns an untyped Parcelable[], so each element is cast into a new
        // typed array. If a null array was written, the field stays null. An element of another
        // class would throw ClassCastException.
        final Parcelable[] includedParcelables = source.readParcelableArray(getClass().getClassLoader());
        if (includedParcelables != null) {
            this.included = new AffiliatePermissionIncluded[includedParcelables.length];
            for (int i = 0; i < includedParcelables.length; i++) {
                this.included[i] = (AffiliatePermissionIncluded) includedParcelables[i];
            }
        }

        // The same copy is done for data. It must follow included because writeToParcel writes
        // included first.
        final Parcelable[] parcelables = source.readParcelableArray(getClass().getClassLoader());
        if (parcelables != null) {
            this.data = new AffiliatePermissionsData[parcelables.length];
            for (int i = 0; i < parcelables.length; i++) {
                this.data[i] = (AffiliatePermissionsData) parcelables[i];
            }
        }
    }

    @Override
    public String toString() {

        return "AffiliatePermissionsResponse: {\n"
                + "  included=\"" + (this.included != null ? Arrays.deepToString(this.included) : "null") + "\",\n"
                + "  data=\"" + (this.data != null ? Arrays.deepToString(this.data) : "null") + "\",\n"
                + "  @parent = " + super.toString() + "\n"
                + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelableArray(this.included, flags);
        dest.writeParcelableArray(this.data, flags);
    }

    public static final Creator<AffiliatePermissionsResponse> CREATOR = new Creator<AffiliatePermissionsResponse>() {

        @Override
        public AffiliatePermissionsResponse createFromParcel(final Parcel source) {
            return new AffiliatePermissionsResponse(source);
        }

        @Override
        public AffiliatePermissionsResponse[] newArray(final int size) {
            return new AffiliatePermissionsResponse[size];
        }
    };
}
