/*
 * Holds a single app install ID, which Gson maps to the JSON key "app_install_id". Android can
 * pass it between components as a Parcel whose only content is that one string: writeToParcel
 * writes it, and the Parcel constructor reads it back through CREATOR.
 */
package com.allatro.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppInstall implements Parcelable {



	AppInstall(Parcel in) {
		this.appInstallId = in.readString();

	}

	/**
	 * Set the App Install ID.
	 *
	 * @param appInstallId the keys app install ID
	 */
	public void setAppInstallId(String appInstallId) {
		this.appInstallId = appInstallId;
	}



	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// With ID "abc" the result is three lines: KeysAppInstall: {, then appInstallId="abc"
		// indented by two spaces, then }. A null ID prints as "null".
		sb.append("KeysAppInstall: {\n  appInstallId=\"");
		sb.append(this.appInstallId);
		sb.append("\"\n}");
		return sb.toString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.appInstallId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public AppInstall() {
	}

	/**
	 * Parcel looks up this static field by the name CREATOR to rebuild instances. newArray returns
	 * a typed array filled with nulls.
	 */
	public static final Parcelable.Creator<AppInstall> CREATOR = new Parcelable.Creator<AppInstall>() {
		@Override
		public AppInstall createFromParcel(Parcel in) {
			return new AppInstall(in);
		}

		@Override
		public AppInstall[] newArray(int size) {
			return new AppInstall[size];
		}
	};

	@SerializedName("app_install_id")
	private String appInstallId;



}
