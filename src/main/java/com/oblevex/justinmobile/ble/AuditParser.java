package com.oblevex.justinmobile.ble;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Audit records as bytes: each record is its tag (1 byte), length (1 byte) and value.
 */
public class AuditParser {

    public List<AuditRecord> parse(byte[] bytes) {
        List<AuditRecord> records = new ArrayList<>();
        int i = 0;
        while (i + 2 <= bytes.length) {
            int length = bytes[i + 1] & 0xFF;
            if (i + 2 + length > bytes.length) {
                throw new IllegalArgumentException("Truncated audit record");
            }
            byte[] value = new byte[length];
            System.arraycopy(bytes, i + 2, value, 0, length);
            records.add(new AuditRecord(bytes[i] & 0xFF, value));
            i += 2 + length;
        }
        return records;
    }

    public byte[] serialize(List<AuditRecord> records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (AuditRecord record : records) {
            out.write((int) record.getTag());
            out.write(record.getLength());
            out.write(record.getValue(), 0, record.getLength());
        }
        return out.toByteArray();
    }
}
