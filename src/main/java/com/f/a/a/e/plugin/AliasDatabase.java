/*
 * Stores file aliases in a local SQLite table and looks one up by filename. The helper creates the
 * alias table on first open, and findAlias returns a filled AliasRecord or null.
 */
package com.f.a.a.e.plugin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AliasDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bleplugin.db";
    private static final int DATABASE_VERSION = 1;

    public AliasDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only filename serves as a lookup key and it has no unique constraint, so nothing here
        // stops duplicate filenames, and findAlias reads just the first row returned.
        String sql = "CREATE TABLE alias (id INTEGER PRIMARY KEY, filename TEXT, wcaid TEXT, qualifier INTEGER, created INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public AliasRecord findAlias(String filename) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query("alias", new String[]{"wcaid", "qualifier"}, "filename=?",
                new String[]{filename}, null, null, null);
        AliasRecord ar = null;
        // Both the hit and the miss path close the cursor and the database before returning, so
        // each lookup opens the database afresh.
        if (cursor.moveToFirst()) {
            ar = new AliasRecord();
            ar.setFilename(filename);
            ar.setWcaid(cursor.getString(0));
            ar.setQualifier(cursor.getInt(1));
            cursor.close();
            db.close();
            return ar;
        }
        // not found
        cursor.close();
        db.close();

        return null;
    }

}
