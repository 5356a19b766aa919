/*
 * Carries the descriptive fields of one location: text fields, boxed numbers and flags, four
 * status enums, two timestamps and two nested entities, all mapped to snake_case JSON keys for
 * Gson. In the parcel form each kind of field uses its own encoding. Strings are written directly,
 * boxed values and Instants go through writeValue so nulls survive, enums are stored as ordinals,
 * and entities are stored as nested parcelables. The Parcel constructor must read exactly the
 * sequence writeToParcel writes. Only six fields have getters; the rest are visible only through
 * toString and the parcel.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationAttributes implements Parcelable {


	LocationAttributes(Parcel in) {
		// The five strings come first, in the same order as writeToParcel. A null string is read
		// back as null.
		this.name					= in.readString();
		this.description			= in.readString();
		this.externalId				= in.readString();
		this.floorNumber			= in.readString();
		this.phoneNumber			= in.readString();
		// Boxed values are read with readValue because it reads a type tag and can return null,
		// which readInt or readDouble cannot. Each cast must match the boxed type written in the
		// same slot.
		this.maxOccupancy			= (Integer)in.readValue(			this.getClass().getClassLoader());
		this.latitude				= (Double)in.readValue(				this.getClass().getClassLoader());
		this.longitude				= (Double)in.readValue(				this.getClass().getClassLoader());
		this.altitudeM				= (Float)in.readValue(				this.getClass().getClassLoader());
		this.radiusM				= (Float)in.readValue(				this.getClass().getClassLoader());
		this.isSmokingAllowed		= (Boolean)in.readValue(			this.getClass().getClassLoader());
		this.isHidden				= (Boolean)in.readValue(			this.getClass().getClassLoader());
		this.isOccupied				= (Boolean)in.readValue(			this.getClass().getClassLoader());
		this.isLocked				= (Boolean)in.readValue(			this.getClass().getClassLoader());

		// Each enum slot holds an ordinal or -1. The ordinal indexes values(), so a stored 2
		// restores the third declared LocationStatus constant. Reordering the constants changes
		// which constant a stored number names, and a number past the end of values() throws
		// ArrayIndexOutOfBoundsException.
		int locationStatusPtr		= in.readInt(); this.locationStatus = locationStatusPtr == -1 ? null : LocationStatus.values()[locationStatusPtr];
		int housekeepingStatusPtr	= in.readInt(); this.housekeepingStatus = housekeepingStatusPtr == -1 ? null : HousekeepingStatus.values()[housekeepingStatusPtr];
		int guestServiceStatusPtr	= in.readInt(); this.guestServiceStatus = guestServiceStatusPtr == -1 ? null : GuestServiceStatus.values()[guestServiceStatusPtr];
		int lockTypePtr				= in.readInt(); this.lockType = lockTypePtr == -1 ? null : LockType.values()[lockTypePtr];

		// The two timestamps are read back with readValue and cast to the threetenbp Instant. This
		// relies on writeToParcel storing them with writeValue in these same positions.
		this.createdAt				= (org.threeten.bp.Instant)in.readValue(this.getClass().getClassLoader());
		this.modifiedAt				= (org.threeten.bp.Instant)in.readValue(this.getClass().getClassLoader());

		// Entities come last. readParcelable returns null for an entity that was null when
		// written.
		this.affiliate				= in.readParcelable(this.getClass().getClassLoader());
		this.locationType			= in.readParcelable(this.getClass().getClassLoader());
	}

	public String getName() { return this.name; }

	public String getFloorNumber() { return this.floorNumber; };

	public Double getLatitude() { return this.latitude; }

	public Double getLongitude() { return this.longitude; }

	public LockType getLockType() { return this.lockType; }

	/**
	 * Returns the embedded location type entity. It stays null when the JSON had no
	 * "location_type" member.
	 */
	public Entity getLocationType() { return this.locationType; }

	@Override
	public String toString() {
		StringBuilder sb 			= new StringBuilder();
		// Dumps every field in parcel order, each value quoted. If only the name is set, say to
		// "Lobby", the output begins Location: { then name="Lobby", and every other scalar field
		// prints "null".
		sb.append("Location: {\n  name=\"");
		sb.append(this.name); 
		sb.append("\",\n  description=\""); 
		sb.append(this.description); 
		sb.append("\",\n  externalId=\""); 
		sb.append(this.externalId); 
		sb.append("\",\n  floorNumber=\""); 
		sb.append(this.floorNumber); 
		sb.append("\",\n  phoneNumber=\""); 
		sb.append(this.phoneNumber); 
		sb.append("\",\n  maxOccupancy=\""); 
		sb.append(this.maxOccupancy); 
		sb.append("\",\n  latitude=\""); 
		sb.append(this.latitude); 
		sb.append("\",\n  longitude=\""); 
		sb.append(this.longitude); 
		sb.append("\",\n  altitudeM=\"");
		sb.append(this.altitudeM);
		sb.append("\",\n  radiusM=\"");
		sb.append(this.radiusM); 
		sb.append("\",\n  isSmokingAllowed=\""); 
		sb.append(this.isSmokingAllowed); 
		sb.append("\",\n  isHidden=\""); 
		sb.append(this.isHidden); 
		sb.append("\",\n  isOccupied=\""); 
		sb.append(this.isOccupied); 
		sb.append("\",\n  isLocked=\""); 
		sb.append(this.isLocked); 
		sb.append("\",\n  locationStatus=\""); 
		sb.append(this.locationStatus); 
		sb.append("\",\n  housekeepingStatus=\""); 
		sb.append(this.housekeepingStatus); 
		sb.append("\",\n  guestServiceStatus=\""); 
		sb.append(this.guestServiceStatus); 
		sb.append("\",\n  lockType=\""); 
		sb.append(this.lockType); 
		sb.append("\",\n  createdAt=\""); 
		sb.append(this.createdAt); 
		sb.append("\",\n  modifiedAt=\""); 
		sb.append(this.modifiedAt); 
		sb.append("\",\n  affiliate=\""); 
		// Nested entities are embedded through their own toString, so the result spans several
		// levels of braces.
		sb.append(this.affiliate != null ? this.affiliate.toString() : "null"); 
		sb.append("\",\n  locationType=\""); 
		sb.append(this.locationType != null ? this.locationType.toString() : "null"); 
		sb.append("\"\n}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel layout is five strings, nine writeValue slots, four enum ordinals, two
		// writeValue timestamps, then two parcelables. The Parcel constructor reads them in
		// exactly this order.
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.externalId);
		dest.writeString(this.floorNumber);
		dest.writeString(this.phoneNumber);
		// writeValue tags each boxed value with its type, so a null, for example an unknown max
		// occupancy, is restored as null rather than as zero.
		dest.writeValue(this.maxOccupancy);
		dest.writeValue(this.latitude);
		dest.writeValue(this.longitude);
		dest.writeValue(this.altitudeM);
		dest.writeValue(this.radiusM);
		dest.writeValue(this.isSmokingAllowed);
		dest.writeValue(this.isHidden);
		dest.writeValue(this.isOccupied);
		dest.writeValue(this.isLocked);
		// enums are written by ordinal, -1 standing for null
		dest.writeInt(this.locationStatus != null ? this.locationStatus.ordinal() : -1);
		dest.writeInt(this.housekeepingStatus != null ? this.housekeepingStatus.ordinal() : -1);
		dest.writeInt(this.guestServiceStatus != null ? this.guestServiceStatus.ordinal() : -1);
		dest.writeInt(this.lockType != null ? this.lockType.ordinal() : -1);
		// The threetenbp Instant is Serializable, so writeValue stores it through Java
		// serialization.
		dest.writeValue(this.createdAt);
		dest.writeValue(this.modifiedAt);
		// Each entity is written with its class name so readParcelable can rebuild the right
		// class.
		dest.writeParcelable(this.affiliate, flags);
		dest.writeParcelable(this.locationType, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public LocationAttributes() {}
	
	public static final Parcelable.Creator<LocationAttributes> CREATOR = new Parcelable.Creator<LocationAttributes>() {
		@Override
		public LocationAttributes createFromParcel(Parcel in) {
			return new LocationAttributes(in);
		}

		@Override
		public LocationAttributes[] newArray(int size) {
			return new LocationAttributes[size];
		}
	};

	@SerializedName("name")
	private String name;
	
	@SerializedName("description")
	private String description;
	
	/**
	 * Gson reads this field from either "external_id" or "pms_name", but writes it back only as
	 * "external_id".
	 */
	@SerializedName(value = "external_id", alternate = "pms_name")
	private String externalId;

	@SerializedName("floor_number")
	private String floorNumber;
	
	@SerializedName("phone_number")
	private String phoneNumber;
	
	/**
	 * Numeric and flag fields are boxed, so an absent JSON member stays null instead of becoming 0
	 * or false.
	 */
	@SerializedName("max_occupancy")
	private Integer maxOccupancy;
	
	@SerializedName("latitude")
	private Double latitude;
	
	@SerializedName("longitude")
	private Double longitude;
	
	@SerializedName("altitude_m")
	private Float altitudeM;
	
	@SerializedName("radius_m")
	private Float radiusM;
	
	@SerializedName("is_smoking_allowed")
	private Boolean isSmokingAllowed;
	
	@SerializedName("is_hidden")
	private Boolean isHidden;

	@SerializedName("is_occupied")
	private Boolean isOccupied;

	@SerializedName("is_locked")
	private Boolean isLocked;
	
	@SerializedName("location_status")
	private LocationStatus locationStatus;
	
	@SerializedName("housekeeping_status")
	private HousekeepingStatus housekeepingStatus;
	
	@SerializedName("guest_service_status")
	private GuestServiceStatus guestServiceStatus;
	
	@SerializedName("lock_type")
	private LockType lockType;

	@SerializedName("created_at")
	private org.threeten.bp.Instant createdAt;

	@SerializedName("modified_at")
	private org.threeten.bp.Instant modifiedAt;

	/**
	 * affiliate and locationType are held as Entity, so their parcel form and dump come from that
	 * class.
	 */
	@SerializedName("affiliate")
	private Entity affiliate;

	@SerializedName("location_type")
	private Entity locationType;

}
