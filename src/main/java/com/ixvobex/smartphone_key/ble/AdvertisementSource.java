/*
 * Holds the raw bytes of a packet and checks its trailing CRC. computeCrc folds the body into a
 * seeded 16-bit CRC, and isCrcValid compares an expected value with the little-endian checksum in
 * the last two bytes.
 */
package com.ixvobex.smartphone_key.ble;

import com.ixvobex.smartphone_key.util.ByteUtils;

class AdvertisementSource {

    @SuppressWarnings("unused")
    private static final String TAG = "com.ixvobex.smartphone_key.ble.o";

    final byte[] data;

    /**
     * Shares the other wrapper's array instead of copying it, so both wrappers see the same bytes.
     */
    AdvertisementSource(AdvertisementSource data) {
        this.data = data.getData();
    }

    AdvertisementSource(byte[] data) {
        this.data = data;
    }

    /**
     * Byte 0 and the two trailing CRC bytes are skipped. Example: seed 0x1234 over a 3-byte packet
     * folds in nothing, which gives 0xFFFF ^ 0x1234 = 0xEDCB.
     */
    int computeCrc(final int xorData) {
        int crc = xorData;

        for(int index = 1; index < data.length - 2 ; ++index)
        {
            int nbxx = ByteUtils.toUnsignedInt(data[index]);
            crc ^= nbxx;
            for(int bit =0; bit< 8; ++bit)
            {
                // 0x8408 is the bit-reflected CCITT polynomial, so the register shifts right and
                // takes the lowest bit first.
                if((crc &0x0001) == 0x0001) crc = (crc>>1) ^ 0x8408;
                else crc >>= 1;
            }
        }

        crc ^= 0xFFFF;
        crc &= 0xFFFF;
        return crc;
    }

    boolean isCrcValid(int expectedCrc) {
        final int length = data.length;
        // The last byte is the high half, so a packet ending [..., 0x34, 0x12] yields 0x1234.
        final int crc = (ByteUtils.toUnsignedInt(data[length - 1]) << 8) +
                ByteUtils.toUnsignedInt(data[length - 2]);
        return expectedCrc == crc;
    }

    byte[] getData() {
        return this.data;
    }

    boolean hasData() {
        return data != null && data.length > 0;
    }

    String toHex() {
        return ByteUtils.toHexString(data);
    }

}
