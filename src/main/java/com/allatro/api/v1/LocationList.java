/*
 * A response holding an array of LocationData under "data" on top of the MetaResponse fields. It
 * parcels the parent part first and then the array, and reads them back in the same order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class LocationList extends MetaResponse implements Parcelable {

	LocationList(Parcel in) {
		super(in);
		// readParcelableArray yields a Parcelable[], not a LocationData[], so each element is cast
		// into a new array of the same length. A null array, which writeParcelableArray stores as
		// a negative length, leaves data null, while an empty array gives a zero-length data.
		Parcelable[] cd = in.readParcelableArray(this.getClass().getClassLoader());
		if (cd != null) {
			this.data = new LocationData[cd.length];
			for (int i = 0; i < cd.length; i++) this.data[i] = (LocationData)cd[i];
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocationList: {\n  data=\"");
		// Arrays.deepToString prints the elements comma-separated in brackets. For example, two
		// locations give [LocationData: {...}, LocationData: {...}], and a null element prints as
		// null.
		sb.append(this.data != null ? Arrays.deepToString(this.data) : "null"); 
		sb.append("\",\n  @parent = "); 
		sb.append(super.toString()); 
		sb.append("\n}"); 
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelableArray(this.data, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public LocationList() {}
	
	public static final Parcelable.Creator<LocationList> CREATOR = new Parcelable.Creator<LocationList>() {
		@Override
		public LocationList createFromParcel(Parcel in) {
			return new LocationList(in);
		}

		@Override
		public LocationList[] newArray(int size) {
			return new LocationList[size];
		}
	};

	@SerializedName("data")
	private LocationData[] data;

}
