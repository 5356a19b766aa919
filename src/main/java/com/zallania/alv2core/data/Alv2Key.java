package com.zallania.alv2core.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * A room key as the key server hands it out: card data, attributes, and a third part that is
 * stored with them as given.
 */
public class Alv2Key extends RoomKey {

    private final byte[] keyPart3;

    public Alv2Key(byte[] keyPart1, byte[] keyPart2, byte[] keyPart3) {
        super(keyPart1, keyPart2);
        this.keyPart3 = keyPart3.clone();
    }

    /** Stores the key and returns its row id, which unlock requests name. */
    public long c(SQLiteDatabase db) {
        return insert(db);
    }

    @Override
    ContentValues toValues() {
        ContentValues values = super.toValues();
        values.put("part3", keyPart3);
        return values;
    }
}
