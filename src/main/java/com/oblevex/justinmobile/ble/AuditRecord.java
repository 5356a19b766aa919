package com.oblevex.justinmobile.ble;

/**
 * One tag-length-value record exchanged with a lock.
 */
public class AuditRecord {

    private final long tag;
    private final byte[] value;

    public AuditRecord(long tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public long getTag() {
        return tag;
    }

    public int getLength() {
        return value.length;
    }

    public byte[] getValue() {
        return value;
    }
}
