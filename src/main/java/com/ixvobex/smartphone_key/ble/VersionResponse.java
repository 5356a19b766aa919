/*
 * Parses the lock's first reply, which announces the key protocol version that the lock accepts.
 */
package com.ixvobex.smartphone_key.ble;

import com.ixvobex.smartphone_key.KeyType;
import com.ixvobex.smartphone_key.util.ByteUtils;

final class VersionResponse extends AdvertisementRecord {

    VersionResponse(AdvertisementSource data) {
        super(data);
    }

    /**
     * Needs 0x00, 0x01 and 0x01 in bytes 0 to 2, and a length of at least 13 bytes.
     */
    boolean isValidVersionResponse() {
        return data[0] == 0 &&
                ByteUtils.toUnsignedInt(data[1]) == 1 &&
                ByteUtils.toUnsignedInt(data[2]) == 1 &&
                data.length > 12;
    }

    /**
     * Bit 0x02 of byte 9 takes priority. Byte 9 = 0x03 gives VERSION_2, while byte 9 = 0x01 with
     * byte 2 = 0x01 gives VERSION_1.
     */
    KeyType getVersion() {
        int supportedMode = ByteUtils.toUnsignedInt(data[9]);
        if((supportedMode & 0x02) != 0) {
            return KeyType.VERSION_2;
        }
        int version = ByteUtils.toUnsignedInt(data[2]);
        if((version & 0x01) != 0) {
            return KeyType.VERSION_1;
        }
        return KeyType.INVALID;
    }

}
