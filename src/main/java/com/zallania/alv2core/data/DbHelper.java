package com.zallania.alv2core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The ALV2 key database: room keys ({@link RoomKey}, {@link Alv2Key}) and the session keys agreed
 * with each lock ({@link KeyRecord}).
 */
public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, "alv2core.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE room_key (_id INTEGER PRIMARY KEY AUTOINCREMENT, part1 BLOB NOT NULL,"
                + " part2 BLOB NOT NULL, part3 BLOB)");
        db.execSQL("CREATE TABLE key_record (address TEXT PRIMARY KEY, key BLOB NOT NULL, date INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
