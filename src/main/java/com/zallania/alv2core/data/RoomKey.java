package com.zallania.alv2core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A room key: the card data a lock checks (part 1, 220 bytes) and its attributes (part 2, 120
 * bytes: attribute data 48, room 4, five sub-rooms 4 each, start and end time 8 each in ms, the
 * attribute number 2, the guest name 30 in UTF-8), big-endian as the lock exchanges them.
 */
public class RoomKey {

    static final int CARD_DATA_LENGTH = 220;
    static final int ATTRIBUTE_LENGTH = 120;

    private long id = -1;
    private final byte[] keyPart1;
    private final byte[] keyPart2;
    private final byte[] attData = new byte[48];
    private final long roomId;
    private final List<Long> subRoomIds = new ArrayList<>();
    private final Date startDate;
    private Date endDate;
    private final int attNumber;
    private final String guestName;

    public RoomKey(byte[] keyPart1, byte[] keyPart2) {
        if (keyPart1.length != CARD_DATA_LENGTH || keyPart2.length != ATTRIBUTE_LENGTH) {
            throw new IllegalArgumentException("Invalid key length");
        }
        this.keyPart1 = keyPart1.clone();
        this.keyPart2 = keyPart2.clone();
        ByteBuffer buf = ByteBuffer.wrap(this.keyPart2);
        buf.get(attData);
        roomId = buf.getInt() & 0xFFFFFFFFL;
        for (int i = 0; i < 5; i++) {
            long subRoom = buf.getInt() & 0xFFFFFFFFL;
            if (subRoom != 0) {
                subRoomIds.add(subRoom);
            }
        }
        startDate = new Date(buf.getLong());
        endDate = new Date(buf.getLong());
        attNumber = buf.getShort() & 0xFFFF;
        byte[] name = new byte[30];
        buf.get(name);
        int end = 0;
        while (end < name.length && name[end] != 0) {
            end++;
        }
        guestName = new String(name, 0, end, Charset.forName("UTF-8"));
    }

    /** The keys stored in rows matching the selection. */
    public static List<RoomKey> load(SQLiteDatabase db, String selection, String... args) {
        List<RoomKey> keys = new ArrayList<>();
        Cursor cursor = db.query("room_key", new String[]{"_id", "part1", "part2"}, selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                RoomKey key = new RoomKey(cursor.getBlob(1), cursor.getBlob(2));
                key.id = cursor.getLong(0);
                keys.add(key);
            }
        } finally {
            cursor.close();
        }
        return keys;
    }

    public static List<RoomKey> loadAll(SQLiteDatabase db) {
        return load(db, null);
    }

    public static void deleteAll(SQLiteDatabase db) {
        db.delete("room_key", null, null);
    }

    /** Stores the key (with its end time) and returns its row id. */
    public long insert(SQLiteDatabase db) {
        id = db.insert("room_key", null, toValues());
        return id;
    }

    ContentValues toValues() {
        ByteBuffer.wrap(keyPart2).putLong(48 + 4 + 20 + 8, endDate.getTime());
        ContentValues values = new ContentValues();
        values.put("part1", keyPart1);
        values.put("part2", keyPart2);
        return values;
    }

    public long getId() {
        return id;
    }

    protected void setId(long id) {
        this.id = id;
    }

    public byte[] getKeyPart1() {
        return keyPart1.clone();
    }

    public byte[] getKeyPart2() {
        return keyPart2.clone();
    }

    /** The card data is sent in four parts of 55 bytes. */
    public byte[] getCardDataPart1() {
        return Arrays.copyOfRange(keyPart1, 0, 55);
    }

    public byte[] getCardDataPart2() {
        return Arrays.copyOfRange(keyPart1, 55, 110);
    }

    public byte[] getCardDataPart3() {
        return Arrays.copyOfRange(keyPart1, 110, 165);
    }

    public byte[] getCardDataPart4() {
        return Arrays.copyOfRange(keyPart1, 165, 220);
    }

    public byte[] getAttData() {
        return attData.clone();
    }

    public long getRoomId() {
        return roomId;
    }

    public List<Long> getSubRoomIds() {
        return subRoomIds;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getAttNumber() {
        return attNumber;
    }

    public String getGuestName() {
        return guestName;
    }

    /** Device types that locks advertise. */
    public static final class KeyType {
        /** Common-area lock. */
        public static final int COMMON = 0;
        /** Guest-room lock. */
        public static final int ROOM = 2;
        /** Lock that needs the key attributes first. */
        public static final int ATTRIBUTE_FIRST = 250;
        /** Key issuing station. */
        public static final int STATION = 255;

        private KeyType() {
        }

        /** The type of an advertised device type. */
        public static int typeOf(int deviceType) {
            return deviceType;
        }
    }
}
