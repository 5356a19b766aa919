/*
 * Describes a location type: an enum kind, a code, a description and an affiliate entity, mapped
 * to JSON keys of the same names. The parcel form writes the kind as its ordinal or -1, then the
 * two strings, then the affiliate as a nested parcelable. The Parcel constructor reads them back
 * in that order.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationType implements Parcelable {

	LocationType(Parcel in) {
		// -1 restores a null kind. Any other number indexes LocationKind.values(), so 0 gives the
		// first declared constant, and both sides need the same constant order.
		int kindPtr = in.readInt(); this.kind = kindPtr == -1 ? null : LocationKind.values()[kindPtr];
		this.code			= in.readString();
		this.description	= in.readString();
		// The affiliate comes last and is null again if it was null when written.
		this.affiliate		= in.readParcelable(this.getClass().getClassLoader());
	}

	public LocationKind getKind() { return this.kind; }

	public String getCode() { return this.code; }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocationType: {\n  kind=\"");
		sb.append(this.kind); 
		sb.append("\",\n  code=\""); 
		sb.append(this.code); 
		sb.append("\",\n  description=\""); 
		sb.append(this.description); 
		sb.append("\",\n  affiliate=\""); 
		sb.append(this.affiliate != null ? this.affiliate.toString() : "null"); 
		sb.append("\"\n}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing -1 for a null kind keeps this slot an int in every case, so the reader always
		// consumes exactly one int before the strings.
		dest.writeInt(this.kind != null ? this.kind.ordinal() : -1);
		dest.writeString(this.code);
		dest.writeString(this.description);
		dest.writeParcelable(this.affiliate, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public LocationType() {}
	
	public static final Parcelable.Creator<LocationType> CREATOR = new Parcelable.Creator<LocationType>() {
		@Override
		public LocationType createFromParcel(Parcel in) {
			return new LocationType(in);
		}

		@Override
		public LocationType[] newArray(int size) {
			return new LocationType[size];
		}
	};

	@SerializedName("kind")
	private LocationKind kind;

	@SerializedName("code")
	private String code;
	
	@SerializedName("description")
	private String description;
	
	@SerializedName("affiliate")
	private Entity affiliate;

}
