package com.ixvobex.smartphone_key.receiver;

import androidx.annotation.Keep;

/**
 * Result of an open attempt. The value is the code a lock sends in byte 7 of its open reply
 * (0 = door open) and the code reported to the result server.
 */
@Keep
public enum LockResult {
	DOORS_OPEN_SUCCESS(0), DEVICE_FOUND(1), SCAN_TIMEOUT(2), NO_PERMISSIONS(3), OPEN_IN_PROGRESS(4),
	BLUETOOTH_NOT_AVAILABLE(5), BLUETOOTH_DISABLED(6), AUTHORIZATION_FAILED(7), OTHER_ERROR(8),
	ENABLE_NOTIFICATION_TIMEOUT(9), DISCOVER_SERVICES_ERROR(10), KEY_RESULT_ERROR(11),
	DEVICE_RESPONSE_ERROR(12), BLE_CONNECTION_TIMEOUT(13), INVALID_AUTHENTICATED_1_CRC(14),
	INVALID_AUTHENTICATED_2_CRC(15), INVALID_KEY_RESPONSE_LENGTH(16);

	private final int value;

	LockResult(int value) {
		this.value = value;
	}

	/**
	 * Code to result mapping; a code no result has gives OTHER_ERROR.
	 * @param value the code
	 * @return {@link LockResult}
	 */
	public static LockResult getLockResult(int value) {
		for (LockResult result : values()) {
			if (result.value == value) {
				return result;
			}
		}
		return OTHER_ERROR;
	}

	public int getValue() {
		return this.value;
	}
}
