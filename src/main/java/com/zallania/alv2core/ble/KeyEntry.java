package com.zallania.alv2core.ble;

import android.database.sqlite.SQLiteDatabase;

import com.zallania.alv2core.data.RoomKey;

import java.util.List;

/**
 * A stored room key as {@link Alv2Service} presents it to a lock.
 */
class KeyEntry extends RoomKey {

    private KeyEntry(long id, byte[] keyPart1, byte[] keyPart2) {
        super(keyPart1, keyPart2);
        setId(id);
    }

    /** The key stored under the row id, or null. */
    static KeyEntry findById(SQLiteDatabase db, long id) {
        List<RoomKey> keys = RoomKey.load(db, "_id = ?", String.valueOf(id));
        return keys.isEmpty() ? null
                : new KeyEntry(id, keys.get(0).getKeyPart1(), keys.get(0).getKeyPart2());
    }
}
