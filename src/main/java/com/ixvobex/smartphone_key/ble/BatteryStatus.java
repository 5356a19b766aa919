package com.ixvobex.smartphone_key.ble;

import androidx.annotation.Keep;

/**
 * Battery status reported by a lock
 */
@Keep
public enum BatteryStatus {
	BATTERY_OK(0), BATTERY_LOW(1), BATTERY_VERY_LOW(2), BATTERY_REMOVED(3), BATTERY_NEW(4), BATTERY_UNKNOWN(255);

	private int value;

	BatteryStatus(int value) {
		this.value = value;
	}

	/**
	 * Local id value mapping
	 * @param battery id value
	 * @return {@link BatteryStatus}
	 */
	public static BatteryStatus getFromValue(int battery) {
		switch (battery) {
			case 0:
				return BATTERY_OK;
			case 1:
				return BATTERY_LOW;
			case 2:
				return BATTERY_VERY_LOW;
			case 3:
				return BATTERY_REMOVED;
			case 4:
				return BATTERY_NEW;
			default:
				return BATTERY_UNKNOWN;
		}
	}

	public int getValue() {
		return this.value;
	}
}
