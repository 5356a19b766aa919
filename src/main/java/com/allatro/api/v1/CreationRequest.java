/*
 * Wraps one CreationData under the JSON key "data", so Gson produces an object whose only member
 * is data, which in turn holds type and attributes. In a Parcel it is a single nested parcelable,
 * written and read in the same slot.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CreationRequest implements Parcelable {


	CreationRequest(Parcel in) {
		// The class loader of this class is passed so the nested object, whose class name precedes
		// it in the parcel, can be located when reading.
		this.data		= in.readParcelable(getClass().getClassLoader());
	}

	public void setData(CreationData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("KeysCreationRequest: {\n  data=\"");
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

	public CreationRequest() {
	}



	public static final Parcelable.Creator<CreationRequest> CREATOR = new Parcelable.Creator<CreationRequest>() {
		@Override
		public CreationRequest createFromParcel(Parcel in) {
			return new CreationRequest(in);
		}

		@Override
		public CreationRequest[] newArray(int size) {
			return new CreationRequest[size];
		}
	};

	@SerializedName("data")
	private CreationData data;

}
