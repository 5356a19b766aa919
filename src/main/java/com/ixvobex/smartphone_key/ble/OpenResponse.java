/*
 * Reads the lock's reply to the key. Bytes 0 and 1 equal to 0 and 2 mark it, byte 2 holds the open
 * count, byte 3 the battery value, and byte 7 the result, where 0 means opened.
 */
package com.ixvobex.smartphone_key.ble;

import com.ixvobex.smartphone_key.receiver.LockResult;
import com.ixvobex.smartphone_key.util.ByteUtils;

final class OpenResponse extends AdvertisementRecord {

    OpenResponse(final AdvertisementSource source) {
        super(source);
    }

    boolean isAck() {
        return data[0] == 0
                && ByteUtils.toUnsignedInt(data[1]) == 2;
    }


    /**
     * Exactly 8 bytes. getLockResult reads byte 7 without its own check, and handleOpenResponse
     * calls it only after this check.
     */
    boolean hasFullLength() {
        return data.length == 8;
    }

    boolean isDoorOpen() {
        if(data.length < 8) {
            return false;
        }
        return data[7] == 0;
    }

    public int getOpenCount() {
        if(data.length < 3) {
            return 0;
        }
        return ByteUtils.toUnsignedInt(data[2]);
    }

    public BatteryStatus getBatteryStatus() {
        if(data.length < 4) {
            return BatteryStatus.BATTERY_UNKNOWN;
        }
        int value = ByteUtils.toUnsignedInt(data[3]);
        return BatteryStatus.getFromValue(value);
    }

    LockResult getLockResult() {
        return LockResult.getLockResult(data[7]);
    }
}
