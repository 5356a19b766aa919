/*
 * Extends Entity with a location's attributes, relationships and meta block, matching the JSON
 * members "attributes", "relationships" and "meta". When parceling, the Entity part is written and
 * read first through super. The three nested parcelables follow in a fixed order, so the parent's
 * slots are always consumed before this class's own.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationData extends Entity implements Parcelable {

	LocationData(Parcel in) {
		// super(in) must run first because the parent's fields precede these in the parcel.
		// Reading the nested objects earlier would misalign every later slot.
		super(in);
		// Each cast expects the class written in the same slot by writeToParcel. A slot that held
		// null comes back as null.
		this.attributes = (LocationAttributes)in.readParcelable(this.getClass().getClassLoader());
		this.relationships = (LocationRelations)in.readParcelable(this.getClass().getClassLoader());
		this.meta = (Meta)in.readParcelable(this.getClass().getClassLoader());
	}

	public LocationAttributes getAttributes() { return this.attributes; }

	public LocationRelations getRelationships() { return this.relationships; }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocationData: {\n  attributes=\""); 
		sb.append(this.attributes != null ? this.attributes.toString() : "null"); 
		sb.append("\",\n  relationships=\""); 
		sb.append(this.relationships != null ? this.relationships.toString() : "null");
		sb.append("\",\n  meta=\"");
		sb.append(this.meta != null ? this.meta.toString() : "null");
		// The parent's dump is appended after this class's own fields, under @parent.
		sb.append("\",\n  @parent = ");
		sb.append(super.toString());
		sb.append("\n}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent is written first, mirroring the super(in) call in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(this.attributes, flags);
		dest.writeParcelable(this.relationships, flags);
		dest.writeParcelable(this.meta, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public LocationData() {}
	
	public static final Parcelable.Creator<LocationData> CREATOR = new Parcelable.Creator<LocationData>() {
		@Override
		public LocationData createFromParcel(Parcel in) {
			return new LocationData(in);
		}

		@Override
		public LocationData[] newArray(int size) {
			return new LocationData[size];
		}
	};

	@SerializedName("attributes")
	private LocationAttributes attributes;

	@SerializedName("relationships")
	private LocationRelations relationships;

	@SerializedName("meta")
	private Meta meta;

}
