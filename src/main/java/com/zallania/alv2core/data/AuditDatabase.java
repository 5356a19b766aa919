package com.zallania.alv2core.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The audit trail that locks ask the phone to keep ({@link AuditRecord}).
 */
public class AuditDatabase extends SQLiteOpenHelper {

    private SQLiteDatabase database;

    public AuditDatabase(Context context) {
        super(context, "alv2audit.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE audit (_id INTEGER PRIMARY KEY AUTOINCREMENT, data BLOB NOT NULL,"
                + " date INTEGER NOT NULL, room_type INTEGER, room_id INTEGER, battery INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
