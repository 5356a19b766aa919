/*
 * Groups a location's relations: single relations for affiliate and location type, and relation
 * lists for keys, devices and active reservations, each under its snake_case JSON key. All five
 * are nested parcelables written and read in one fixed order, so writeToParcel and the Parcel
 * constructor must change together. Only the location type relation has a getter; the others are
 * visible only through toString and the parcel.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationRelations implements Parcelable {

	LocationRelations(Parcel in) {
		// Each slot is a nested parcelable that may be null. The cast to Relation or RelationList
		// matches the type written in the same position.
		this.affiliate				= (Relation)in.readParcelable(this.getClass().getClassLoader());
		this.locationType			= (Relation)in.readParcelable(this.getClass().getClassLoader());
		this.keys					= (RelationList)in.readParcelable(this.getClass().getClassLoader());
		this.devices				= (RelationList)in.readParcelable(this.getClass().getClassLoader());
		this.activeReservations		= (RelationList)in.readParcelable(this.getClass().getClassLoader());
	}

	public Relation getLocationType() { return this.locationType; }

	/**
	 * Prints the five relations in parcel order, with "null" for any that is missing. For example,
	 * a location without devices shows devices="null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LocationRelations: {\n  affiliate=\""); 
		sb.append(this.affiliate != null ? this.affiliate.toString() : "null"); 
		sb.append("\",\n  locationType=\""); 
		sb.append(this.locationType != null ? this.locationType.toString() : "null"); 
		sb.append("\",\n  keys=\""); 
		sb.append(this.keys != null ? this.keys.toString() : "null");
		sb.append("\",\n  devices=\"");
		sb.append(this.devices != null ? this.devices.toString() : "null");
		sb.append("\",\n  activeReservations=\"");
		sb.append(this.activeReservations != null ? this.activeReservations.toString() : "null");
		sb.append("\"\n}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is affiliate, location type, keys, devices, active reservations, and it
		// must match the constructor's reads.
		dest.writeParcelable(this.affiliate, flags);
		dest.writeParcelable(this.locationType, flags);
		dest.writeParcelable(this.keys, flags);
		dest.writeParcelable(this.devices, flags);
		dest.writeParcelable(this.activeReservations, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public LocationRelations() {}
	
	public static final Parcelable.Creator<LocationRelations> CREATOR = new Parcelable.Creator<LocationRelations>() {
		@Override
		public LocationRelations createFromParcel(Parcel in) {
			return new LocationRelations(in);
		}

		@Override
		public LocationRelations[] newArray(int size) {
			return new LocationRelations[size];
		}
	};

	/**
	 * affiliate and locationType are single Relation values, while the three fields after them are
	 * RelationList values.
	 */
	@SerializedName("affiliate")
	private Relation affiliate;
	
	@SerializedName("location_type")
	private Relation locationType;
	
	@SerializedName("keys")
	private RelationList keys;
	
	@SerializedName("devices")
	private RelationList devices;
	
	@SerializedName("active_reservations")
	private RelationList activeReservations;

}
