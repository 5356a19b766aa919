/*
 * Accepts a record whose first bytes are 0, 1, 2, the prefix that LockAdvertisement.buildHandshake
 * writes, and that holds at least eight bytes.
 */
package com.ixvobex.smartphone_key.ble;

import com.ixvobex.smartphone_key.util.ByteUtils;

final class ScanRecordChecker extends AdvertisementRecord {

	ScanRecordChecker(AdvertisementSource advertisementSource) {
		super(advertisementSource);
	}

	boolean isValidPacket() {
		return data[0] == 0 && ByteUtils.toUnsignedInt(data[1]) == 1 && ByteUtils.toUnsignedInt(data[2]) == 2 && data.length >= 8;
	}
}
