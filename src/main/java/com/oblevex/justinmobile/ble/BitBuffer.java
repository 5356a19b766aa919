/*
 * Holds a byte array and reads bits from it most significant bit first, keeping a bit position
 * that seek moves and readBits advances. readBits copies bits one at a time into an array of
 * byte-sized UnsignedInteger values, setting or clearing only the bits it copies, so other bits of
 * each destination value are kept.
 */
package com.oblevex.justinmobile.ble;

import com.google.common.primitives.UnsignedInteger;

public class BitBuffer {

    private int[] bits;
    private int position;

    BitBuffer(byte[] bytes) {
        bits = new int[bytes.length];
        for (int i=0; i<bytes.length; i++) {
            // Bytes are sign-extended (0x80 becomes -128), but reads only test bits 0 to 7, so the
            // extra high bits never matter.
            bits[i] = bytes[i];
        }
        position = 0;
    }

    public int bitLength() {
        return bits.length * 8;
    }

    /**
     * No range check is made; the returned value is the new position.
     */
    public int seek(int offset, SeekMode seekMode ) {
        switch (seekMode) {
            case SET: position = offset; break;
            case CUR: position += offset; break;
            // END offsets from bitLength(), which is the number of bits.
            case END: position = bitLength() + offset; break;
        }

        return position;
    }

    public int readBits(UnsignedInteger[] dest, int destOffset, int count) {
        UnsignedInteger destByteOffset, destBitOffset;
        UnsignedInteger byteOffset, bitOffset;
        int offset;

        // destOffset moves the source start past position, while writing always begins at the top
        // bit of dest[0]; e.g. position 10 gives byte 1, bit 2, tested with mask 0x20.
        offset = position + destOffset;
        destByteOffset = UnsignedInteger.fromIntBits(0);
        destBitOffset = UnsignedInteger.fromIntBits(0);
        byteOffset = UnsignedInteger.fromIntBits(offset >> 3);
        bitOffset = UnsignedInteger.fromIntBits(offset - (byteOffset.intValue() << 3));

        // Stops after count bits or at the end of the buffer, whichever comes first; dest must
        // hold non-null values for every element it reaches.
        while ((offset < position + destOffset + count) && (offset < bitLength()) ) {
            int mask = (1 << (7 - bitOffset.byteValue()));

            if ((bits[byteOffset.intValue()] & mask) != 0) {
                int or = dest[destByteOffset.intValue()].intValue() | (1 << (7 - destBitOffset.intValue()));
                dest[destByteOffset.intValue()] = UnsignedInteger.fromIntBits(or & 0xFF);
            } else {
                int and = (dest[destByteOffset.intValue()].intValue() & (0xFF - (1 << (7 - destBitOffset.byteValue()))));
                dest[destByteOffset.intValue()] = UnsignedInteger.fromIntBits(and & 0xFF);
            }

            offset++;
            if (bitOffset.intValue() == 7) {
                bitOffset = UnsignedInteger.fromIntBits(0);
                byteOffset = byteOffset.plus(UnsignedInteger.fromIntBits(1));
            } else {
                bitOffset = bitOffset.plus(UnsignedInteger.fromIntBits(1));
            }

            if (destBitOffset.intValue() == 7) {
                destBitOffset = UnsignedInteger.fromIntBits(0);
                destByteOffset = destByteOffset.plus(UnsignedInteger.fromIntBits(1));
            } else {
                destBitOffset = destBitOffset.plus(UnsignedInteger.fromIntBits(1));
            }
        }

        // Counts only bits actually copied: with 8 bits left and count 12 it returns 8, and the
        // new position also includes destOffset.
        int bitsRead = (offset - destOffset - position);
        position = offset;

        return bitsRead;
    }

    public static enum SeekMode {
        SET,
        CUR,
        END
    }
}
