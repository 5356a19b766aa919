/*
 * A response carrying one LocationTypeData under "data" on top of the MetaResponse fields.
 * Parceling writes the parent part first and then data, and the Parcel constructor reads them in
 * that order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationTypeDetailsResponse extends MetaResponse implements Parcelable {

	LocationTypeDetailsResponse(Parcel in) {
		super(in);
		// The cast expects the class written in this slot. When data was null at write time, it is
		// null again.
		this.data = (LocationTypeData)in.readParcelable(this.getClass().getClassLoader());
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocationTypeDetailsResponse: {\n  data=\""); 
		sb.append(this.data != null ? this.data.toString() : "null"); 
		// The parent's output follows the data dump, under @parent.
		sb.append("\",\n  @parent = ");
		sb.append(super.toString());
		sb.append("\n}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent is written first, mirroring super(in) in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.data, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public LocationTypeDetailsResponse() {}
	
	public static final Parcelable.Creator<LocationTypeDetailsResponse> CREATOR = new Parcelable.Creator<LocationTypeDetailsResponse>() {
		@Override
		public LocationTypeDetailsResponse createFromParcel(Parcel in) {
			return new LocationTypeDetailsResponse(in);
		}

		@Override
		public LocationTypeDetailsResponse[] newArray(int size) {
			return new LocationTypeDetailsResponse[size];
		}
	};

	@SerializedName("data")
	private LocationTypeData data;

}
