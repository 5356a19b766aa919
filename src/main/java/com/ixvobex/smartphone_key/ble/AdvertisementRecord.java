/*
 * Wraps a reply from the lock and recognises the two control replies by their leading bytes,
 * before any step-specific parsing takes place.
 */
package com.ixvobex.smartphone_key.ble;

import com.ixvobex.smartphone_key.util.ByteUtils;

class AdvertisementRecord extends AdvertisementSource {

    AdvertisementRecord(AdvertisementSource data) {
        super(data);
    }

    AdvertisementRecord(byte[] data) {
        super(data);
    }

    boolean isDisconnectRequest() {
        return ByteUtils.toUnsignedInt(data[0]) == 255;
    }

    /**
     * Reads the second byte only when the first byte is zero.
     */
    boolean isInvalidCard() {
        return ByteUtils.toUnsignedInt(data[0]) == 0
                && ByteUtils.toUnsignedInt(data[1]) == 3;
    }
}
