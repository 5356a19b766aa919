package com.oblevex.justinmobile.ble;

import com.google.common.primitives.UnsignedInteger;

/**
 * <p>
 * Class is responsible for encoding bytes to a string over a 62 character alphabet.
 */
public class Base64Encoder {

    /**
     * Library alphabet used for encoding bytes.
     */
    private static String alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

    /**
     * <p>
     * Returns the string representation of passed bytes.
     */
    public static String encode(byte[] toEncode) {
        StringBuffer encoded = new StringBuffer();

        BitBuffer bitBuffer = new BitBuffer(toEncode);
        UnsignedInteger[] purged = new UnsignedInteger[1];
        int sextet;
        // Each pass asks for six bits; readBits reports how many it got, so any count other than 6
        // means the input is used up.
        while (true) {
            purged[0] = UnsignedInteger.fromIntBits(0);
            sextet = bitBuffer.readBits(purged, 0, 6);
            if (sextet != 6) {
                break;
            }

            // The bits read sit at the top of an 8-bit value: shifting by 3 keeps five bits, and
            // shifting by 2 keeps six.
            if (UnsignedInteger.fromIntBits((purged[0].intValue() >> 3)).byteValue() == 0x1F) {
                // top five bits 11111: emit index 61 and step back one bit
                encoded.append(alphabet.charAt(0x3D));
                bitBuffer.seek(-1, BitBuffer.SeekMode.CUR);
            } else if (UnsignedInteger.fromIntBits((purged[0].intValue() >> 3)).byteValue() == 0x1E) {
                // top five bits 11110: emit index 60 and step back one bit
                encoded.append(alphabet.charAt(0x3C));
                bitBuffer.seek(-1, BitBuffer.SeekMode.CUR);
            } else {
                // use the six bits read
                int shifted = UnsignedInteger.fromIntBits((purged[0].intValue() >> 2)).intValue();
                // Only values 0 to 59 reach here, because 60 to 63 all start with 1111x and are
                // handled by the branches above.
                encoded.append(alphabet.charAt(shifted));
            }

        }

        // Leftover bits from a short read are right-aligned. For the 2 bits "10", the shift is 8 -
        // 2 = 6, giving index 2. Nothing is appended when no bits remain.
        if (sextet != 0) {
            int shifted = UnsignedInteger.fromIntBits((purged[0].intValue() >> UnsignedInteger.fromIntBits(8 - sextet).byteValue()))
                    .intValue();
            encoded.append(alphabet.charAt(shifted));
        }

        return encoded.toString();
    }
}
