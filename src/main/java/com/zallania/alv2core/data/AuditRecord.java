package com.zallania.alv2core.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * One audit entry from a lock (8 bytes, big-endian: time 4 in seconds, room type 1, room 2,
 * battery 1).
 */
public class AuditRecord {

    private final byte[] data;

    public AuditRecord(byte[] data) {
        this.data = data.clone();
    }

    public Date getDate() {
        return new Date((ByteBuffer.wrap(data).getInt(0) & 0xFFFFFFFFL) * 1000L);
    }

    public int getRoomType() {
        return data[4] & 0xFF;
    }

    public long getRoomId() {
        return ByteBuffer.wrap(data).getShort(5) & 0xFFFF;
    }

    public int getBattery() {
        return data[7] & 0xFF;
    }

    public long save(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("data", data);
        values.put("date", getDate().getTime());
        values.put("room_type", getRoomType());
        values.put("room_id", getRoomId());
        values.put("battery", getBattery());
        return db.insert("audit", null, values);
    }
}
