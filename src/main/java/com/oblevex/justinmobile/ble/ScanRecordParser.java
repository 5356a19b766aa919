package com.oblevex.justinmobile.ble;

import android.util.SparseArray;

import java.util.Arrays;

/**
 * One advertising structure of a scan record (length, type, data); parse() maps a record's
 * structures by type.
 */
public class ScanRecordParser {

    private final int type;
    private final byte[] data;

    private ScanRecordParser(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }

    public static SparseArray<ScanRecordParser> parse(byte[] record) {
        SparseArray<ScanRecordParser> map = new SparseArray<>();
        int i = 0;
        while (record != null && i < record.length) {
            int length = record[i] & 0xFF;
            if (length == 0 || i + 1 + length > record.length) {
                break;
            }
            int type = record[i + 1] & 0xFF;
            map.put(type, new ScanRecordParser(type, Arrays.copyOfRange(record, i + 2, i + 1 + length)));
            i += 1 + length;
        }
        return map;
    }

    public static byte[] toBytes(ScanRecordParser structure) {
        return structure.data;
    }

    public static int toTxPower(ScanRecordParser structure) {
        return structure.data.length == 0 ? -8 : structure.data[0];
    }

    /** Manufacturer data as {@link AdvertisingData}, or null when too short. */
    public static AdvertisingData toAdvertisingData(ScanRecordParser structure) {
        return structure.data.length < 5 ? null : new AdvertisingData(structure.data);
    }

    @Override
    public String toString() {
        return type + ":" + HexUtils.toHex(data);
    }
}
