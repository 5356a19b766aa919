package com.zallania.alv2core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * Session key agreed with one lock (by its address), kept so that the next unlock can skip the key
 * exchange.
 */
public class KeyRecord {

    private String address;
    private byte[] key;
    private Date date;

    public static KeyRecord find(SQLiteDatabase db, String address) {
        Cursor cursor = db.query("key_record", new String[]{"key", "date"}, "address = ?", new String[]{address},
                null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            KeyRecord record = new KeyRecord();
            record.address = address;
            record.key = cursor.getBlob(0);
            record.date = new Date(cursor.getLong(1));
            return record;
        } finally {
            cursor.close();
        }
    }

    public long insert(SQLiteDatabase db) {
        return db.insert("key_record", null, values());
    }

    public int update(SQLiteDatabase db) {
        return db.update("key_record", values(), "address = ?", new String[]{address});
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("key", key);
        values.put("date", date.getTime());
        return values;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
