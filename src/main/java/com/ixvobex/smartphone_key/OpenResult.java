/*
 * Carries the outcome of a lock open, optionally with battery level, battery status and room
 * number, and lets it cross process or intent boundaries as a Parcelable.
 */
package com.ixvobex.smartphone_key;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.ixvobex.smartphone_key.ble.BatteryStatus;
import com.ixvobex.smartphone_key.receiver.LockResult;

/**
 * Information about the result of the open.
 */
@Keep
public class OpenResult implements Parcelable {

	private LockResult result;
	private int batteryLevel;
	private BatteryStatus batteryStatus = BatteryStatus.BATTERY_UNKNOWN;
	private String roomNumber;

	/**
	 * Reads the fields in the exact order writeToParcel writes them. Enums travel as their
	 * ordinal, with -1 for null, so reordering the LockResult or BatteryStatus constants changes
	 * how earlier parcels decode.
	 */
	protected OpenResult(Parcel in) {
		int tmp = in.readInt();
		this.result = tmp == -1 ? null : LockResult.values()[tmp];
		this.batteryLevel = in.readInt();
		tmp = in.readInt();
		this.batteryStatus = tmp == -1 ? null : BatteryStatus.values()[tmp];
		this.roomNumber = in.readString();
	}

	/**
	 * Leaves batteryLevel at 0, batteryStatus at BATTERY_UNKNOWN and roomNumber null.
	 */
	public OpenResult(LockResult result) {
		this.result = result;
	}

	public OpenResult(LockResult result, int batteryLevel, BatteryStatus batteryStatus, String roomNumber) {
		this.result = result;
		this.batteryLevel = batteryLevel;
		this.batteryStatus = batteryStatus;
		this.roomNumber = roomNumber;
	}

	public static final Parcelable.Creator<OpenResult> CREATOR = new Parcelable.Creator<OpenResult>() {

		@Override
		public OpenResult createFromParcel(Parcel source) {
			return new OpenResult(source);
		}

		@Override
		public OpenResult[] newArray(int size) {
			return new OpenResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.result == null ? -1 : result.ordinal());
		dest.writeInt(this.batteryLevel);
		// The ordinal is written, not getValue, so BATTERY_UNKNOWN goes out as 5 rather than 255.
		dest.writeInt(this.batteryStatus == null ? -1 : this.batteryStatus.ordinal());
		dest.writeString(this.roomNumber);
	}

	public int getBatteryLevel() {
		return this.batteryLevel;
	}

	public BatteryStatus getBatteryStatus() {
		return this.batteryStatus;
	}

	public LockResult getResult() {
		return this.result;
	}

	public String getRoomNumber() {
		return this.roomNumber;
	}
}
