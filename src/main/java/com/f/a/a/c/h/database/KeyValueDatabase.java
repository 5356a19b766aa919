package com.f.a.a.c.h.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * SQLite database of named tables, each mapping a text id to a blob value.
 */
public class KeyValueDatabase extends SQLiteOpenHelper {

    public KeyValueDatabase(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasTable(String table) throws DatabaseException {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            throw new DatabaseException("Table lookup failed", e);
        }
    }

    public void createTable(String table) throws DatabaseException {
        exec("CREATE TABLE IF NOT EXISTS " + table + " (id TEXT PRIMARY KEY, value BLOB)");
    }

    public void dropTable(String table) throws DatabaseException {
        exec("DROP TABLE IF EXISTS " + table);
    }

    public void put(String table, String id, byte[] value) throws DatabaseException {
        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("value", value);
            getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            throw new DatabaseException("Write failed", e);
        }
    }

    /**
     * Null when the table holds no such id.
     */
    public byte[] get(String table, String id) throws DatabaseException {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"value"}, "id = ?",
                new String[]{id}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getBlob(0) : null;
        } catch (RuntimeException e) {
            throw new DatabaseException("Read failed", e);
        }
    }

    public ArrayList<byte[]> getAll(String table) throws DatabaseException {
        ArrayList<byte[]> values = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"value"}, null, null,
                null, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getBlob(0));
            }
            return values;
        } catch (RuntimeException e) {
            throw new DatabaseException("Read failed", e);
        }
    }

    public void remove(String table, String id) throws DatabaseException {
        try {
            getWritableDatabase().delete(table, "id = ?", new String[]{id});
        } catch (RuntimeException e) {
            throw new DatabaseException("Delete failed", e);
        }
    }

    private void exec(String sql) throws DatabaseException {
        try {
            getWritableDatabase().execSQL(sql);
        } catch (RuntimeException e) {
            throw new DatabaseException("Statement failed", e);
        }
    }
}
