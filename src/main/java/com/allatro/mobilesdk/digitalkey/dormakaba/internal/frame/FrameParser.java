/*
 * Decodes a byte frame made of type-length-data records into a few status fields and a text hex
 * dump. The constructor runs parse once, and parse walks the array with a single index, branching
 * on each type byte: type 0 sets the flag and two values, type 1 sets the battery status, type 2
 * sets the counter, and any other type is only dumped. Each record is checked with fits before its
 * bytes are read. A record that would run past the end stops parsing and keeps whatever earlier
 * records set. When a type repeats, the last record wins.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal.frame;

public class FrameParser {
    /**
     * True only when the first data byte of a type 0 record is zero; false until such a record is
     * seen.
     */
    private boolean flagCleared;
    /**
     * Holds that same first data byte as a signed Java byte, so 0xFF reads as -1 and the range is
     * -128..127.
     */
    private int primaryValue;
    private int secondaryValue;
    /**
     * Decimal text of a 16-bit value; null until a type 2 record is read, as batteryStatus is
     * until a type 1 record.
     */
    String counter;
    String batteryStatus;
    String hexDump;

    public FrameParser(byte[] byteData) {
        this.parse(byteData);
    }

    // Walks records of a type byte, a length byte and that many data bytes, keeping a hex dump of each.
    public void parse(byte[] byteData) {
        int byteIdx = 0;
        int length = byteData.length;
        // Only hexDump is reset here, so calling parse again on a frame that lacks some record
        // types leaves those fields from the previous frame.
        this.hexDump = "";

        while(byteIdx < length) {
            // The type byte is logged with a trailing space, then read back through byteIdx - 1
            // once the index has moved on.
            this.hexDump += String.format("%02x ", byteData[byteIdx]);
            ++byteIdx;
            int dataLength;
            switch(byteData[byteIdx - 1]) {
                case 0:
                    // Requires the length byte plus two data bytes, whatever the length byte
                    // itself declares.
                    if (!fits(byteData, byteIdx, 3)) {
                        return;
                    }
                    this.hexDump += String.format("%02x ", byteData[byteIdx]);
                    ++byteIdx;
                    // Masking with 0xFF makes lengths 0x80..0xFF read as 128..255 instead of
                    // negative.
                    dataLength = byteData[byteIdx - 1] & 0xFF;
                    this.flagCleared = byteData[byteIdx] == 0;
                    this.primaryValue = byteData[byteIdx];
                    ++byteIdx;
                    this.secondaryValue = byteData[byteIdx];
                    this.hexDump += String.format("%02x", byteData[byteIdx - 1]);
                    this.hexDump += String.format("%02x\n", byteData[byteIdx]);
                    // the index already sits one byte past the start of the data
                    byteIdx += dataLength - 1;
                    break;
                case 1:
                    if (!fits(byteData, byteIdx, 2)) {
                        return;
                    }
                    this.hexDump += String.format("%02x ", byteData[byteIdx]);
                    ++byteIdx;
                    dataLength = byteData[byteIdx - 1] & 0xFF;
                    // Any value other than 1, such as 0 or 2, is reported as low.
                    this.batteryStatus = byteData[byteIdx] == 1 ? "BATTERY_OK" : "BATTERY_LOW";
                    this.hexDump += String.format("%02x\n", byteData[byteIdx]);
                    byteIdx += dataLength;
                    break;
                case 2:
                    if (!fits(byteData, byteIdx, 3)) {
                        return;
                    }
                    this.hexDump += String.format("%02x ", byteData[byteIdx]);
                    ++byteIdx;
                    dataLength = byteData[byteIdx - 1] & 0xFF;
                    // The counter is big-endian: data bytes 0x01 0x2C give 256 + 44 = "300", and
                    // masking keeps 0xFF as 255, so values span 0..65535.
                    long counterVal = (byteData[byteIdx] & 0xFF) << 8;
                    ++byteIdx;
                    this.counter = String.valueOf(counterVal + (byteData[byteIdx] & 0xFF));
                    this.hexDump += String.format("%02x", byteData[byteIdx - 1]);
                    this.hexDump += String.format("%02x\n", byteData[byteIdx]);
                    // the index already sits one byte past the start of the data
                    byteIdx += dataLength - 1;
                    break;
                default:
                    if (!fits(byteData, byteIdx, 1)) {
                        return;
                    }
                    int lengthOfData = byteData[byteIdx] & 0xFF;
                    // The whole declared data must fit before anything is dumped, so a truncated
                    // unknown record adds only its type byte to the dump.
                    if (!fits(byteData, byteIdx + 1, lengthOfData)) {
                        return;
                    }
                    this.hexDump += String.format("%02x ", byteData[byteIdx]);
                    ++byteIdx;
                    int j = 0;

                    // Data bytes are printed without separators, so record 05 02 ab cd becomes the
                    // line "05 02 abcd".
                    while(j < lengthOfData) {
                        this.hexDump += String.format("%02x", byteData[byteIdx + j]);
                        ++j;
                    }

                    this.hexDump += "\n";
                    byteIdx += lengthOfData;
            }
        }

    }

    /**
     * Comparing from against length - count avoids int overflow from adding a large count; for
     * length 4, from 2 and count 3, 2 <= 1 fails.
     */
    private static boolean fits(byte[] data, int from, int count) {
        return from >= 0 && count >= 0 && from <= data.length - count;
    }

    public boolean isFlagCleared() {
        return this.flagCleared;
    }

    public int getPrimaryValue() {
        return this.primaryValue;
    }
}
