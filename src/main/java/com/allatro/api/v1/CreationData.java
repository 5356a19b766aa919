/*
 * Pairs a type string with an AppInstall as attributes, the JSON members "type" and "attributes".
 * writeToParcel puts the string first and then the nested parcelable, and the Parcel constructor
 * reads them back in the same order, so the two methods must change together.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreationData implements Parcelable {

	CreationData(Parcel in) {
		this.type = in.readString();
		// readParcelable returns null when writeToParcel was given a null attributes, so an unset
		// attributes field comes back as null.
		this.attributes = in.readParcelable(getClass().getClassLoader());

	}

	/**
	 * Set the Type of object to be created.
	 *
	 * @param type a type of object to be created.
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Set the Attributes
	 *
	 * @param attributes attributes of object to be created.
	 */
	public void setAttributes(AppInstall attributes) {
		this.attributes = attributes;
	}


	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("KeysCreationData: {\n  type=\"");
		sb.append(this.type);
		sb.append("\",\n  attributes=\"");
		// The nested AppInstall dump is embedded inside the quotes, so the output contains
		// multi-line text within one field.
		sb.append(this.attributes != null ? this.attributes.toString() : "null");
		sb.append("\"\n}");
		return sb.toString();
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.type);
		// Writing the class name with the nested object lets readParcelable rebuild it with this
		// class's loader.
		dest.writeParcelable(this.attributes, flags);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public CreationData() {
	}

	public static final Parcelable.Creator<CreationData> CREATOR = new Parcelable.Creator<CreationData>() {
		@Override
		public CreationData createFromParcel(Parcel in) {
			return new CreationData(in);
		}

		@Override
		public CreationData[] newArray(int size) {
			return new CreationData[size];
		}
	};

	@SerializedName("type")
	private String type;

	@SerializedName("attributes")
	private AppInstall attributes;

}
