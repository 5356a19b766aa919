package com.zallania.alv2core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.Date;

/**
 * The last error a lock reported (16 bytes, big-endian: error code, room type, special number,
 * battery, room 4, time 8 in ms); it is passed on to the next lock with the key attributes.
 */
public class StatusRecord {

    private byte[] data = new byte[16];

    /** The saved record; an empty one (error code 0) when none was saved. */
    public static StatusRecord load(Context context) {
        StatusRecord record = new StatusRecord();
        String saved = preferences(context).getString("status", null);
        if (saved != null) {
            record.data = Base64.decode(saved, Base64.NO_WRAP);
        }
        return record;
    }

    public void save(Context context) {
        preferences(context).edit().putString("status", Base64.encodeToString(data, Base64.NO_WRAP)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("alv2_status", Context.MODE_PRIVATE);
    }

    public void setData(byte[] data) {
        this.data = data.clone();
    }

    public int getErrorCode() {
        return data[0] & 0xFF;
    }

    public int getRoomType() {
        return data[1] & 0xFF;
    }

    public int getSpNo() {
        return data[2] & 0xFF;
    }

    public int getBattery() {
        return data[3] & 0xFF;
    }

    public long getRoom() {
        return ByteBuffer.wrap(data).getInt(4) & 0xFFFFFFFFL;
    }

    public Date getDate() {
        return new Date(ByteBuffer.wrap(data).getLong(8));
    }
}
