/*
 * Wraps one LocationTypeData under the JSON key "data", so Gson produces an object whose only
 * member is data. Its parcel form is that single nested parcelable, which may be null.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationTypeCreate implements Parcelable {

	LocationTypeCreate(Parcel in) {
		// readParcelable returns null when no data was set at write time, so an empty wrapper
		// comes back empty.
		this.data = in.readParcelable(this.getClass().getClassLoader());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocationTypeCreate: {\n  data=\""); 
		// The nested dump, including its @parent section, is embedded between the quotes.
		sb.append(this.data != null ? this.data.toString() : "null"); 
		sb.append("\"\n}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.data, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public LocationTypeCreate() {}
	
	public static final Parcelable.Creator<LocationTypeCreate> CREATOR = new Parcelable.Creator<LocationTypeCreate>() {
		@Override
		public LocationTypeCreate createFromParcel(Parcel in) {
			return new LocationTypeCreate(in);
		}

		@Override
		public LocationTypeCreate[] newArray(int size) {
			return new LocationTypeCreate[size];
		}
	};

	@SerializedName("data")
	private LocationTypeData data;

}
