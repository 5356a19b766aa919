/*
 * A response that adds one LocationData under the JSON key "data" to the fields of MetaResponse.
 * Its parcel form is the MetaResponse part followed by the nested LocationData, and the
 * constructor reads them back in that order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationDetails extends MetaResponse implements Parcelable {

	LocationDetails(Parcel in) {
		// The parent's fields come first in the parcel, so super(in) must consume them before data
		// is read.
		super(in);
		this.data = (LocationData)in.readParcelable(this.getClass().getClassLoader());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocationDetails: {\n  data=\""); 
		sb.append(this.data != null ? this.data.toString() : "null"); 
		// The parent's output follows the data dump, under @parent.
		sb.append("\",\n  @parent = ");
		sb.append(super.toString());
		sb.append("\n}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent is written before data, matching the read order in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.data, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public LocationDetails() {}
	
	public static final Parcelable.Creator<LocationDetails> CREATOR = new Parcelable.Creator<LocationDetails>() {
		@Override
		public LocationDetails createFromParcel(Parcel in) {
			return new LocationDetails(in);
		}

		@Override
		public LocationDetails[] newArray(int size) {
			return new LocationDetails[size];
		}
	};

	@SerializedName("data")
	private LocationData data;

}
