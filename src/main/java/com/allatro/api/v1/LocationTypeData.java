/*
 * Adds a LocationType as attributes to the fields inherited from Entity. In the parcel, the Entity
 * part is written and read first through super, followed by the attributes parcelable.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationTypeData extends Entity implements Parcelable {

	LocationTypeData(Parcel in) {
		// super(in) consumes the parent's slots first. Reading attributes before it would take
		// data that belongs to Entity.
		super(in);
		this.attributes	= in.readParcelable(this.getClass().getClassLoader());
	}

	public LocationType getAttributes() { return this.attributes; }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocationTypeData: {\n  attributes=\""); 
		sb.append(this.attributes != null ? this.attributes.toString() : "null"); 
		// The parent's output follows the attributes dump, under @parent.
		sb.append("\",\n  @parent = ");
		sb.append(super.toString());
		sb.append("\n}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent is written before attributes, matching the order of super(in) and then the
		// attributes read.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.attributes, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public LocationTypeData() {}
	
	public static final Parcelable.Creator<LocationTypeData> CREATOR = new Parcelable.Creator<LocationTypeData>() {
		@Override
		public LocationTypeData createFromParcel(Parcel in) {
			return new LocationTypeData(in);
		}

		@Override
		public LocationTypeData[] newArray(int size) {
			return new LocationTypeData[size];
		}
	};

	@SerializedName("attributes")
	private LocationType attributes;

}
