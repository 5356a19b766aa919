package com.f.a.a.c.h.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ble.scan.ScanEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite database an earlier SDK version kept its session in. It is only read, to migrate its
 * values once: TABLE_CONFIG holds name/value variables (session id, push token, certificate hash,
 * active flag, rssi, power level, migration state) and TABLE_BLE the BLE file privileges. A device
 * without that database reads as empty.
 */
public class SessionStore {

    private static final String CONFIG = "TABLE_CONFIG";
    private static final String MIGRATION_STATE = "migrationState";

    private final Context context;
    private final String name;
    private SQLiteDatabase db;

    public SessionStore(Context context, String name, int version) {
        this.context = context;
        this.name = name;
    }

    public void open() throws SessionException {
        if (db != null) {
            db.close();
            db = null;
        }
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            return;
        }
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        } catch (RuntimeException e) {
            throw new SessionException("Legacy database cannot be opened", e);
        }
    }

    public boolean isEmpty() {
        return db == null || !hasTable(CONFIG);
    }

    public int getMigrationState() throws SessionException {
        String state = getVariable(MIGRATION_STATE);
        return state == null ? 0 : Integer.parseInt(state);
    }

    /**
     * 1 marks a finished migration, 2 a failed one; both end further attempts.
     */
    public void setMigrationResult(boolean success) throws SessionException {
        try {
            ContentValues values = new ContentValues();
            values.put("name", MIGRATION_STATE);
            values.put("value", success ? "1" : "2");
            database().insertWithOnConflict(CONFIG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            throw new SessionException("Migration state cannot be written", e);
        }
    }

    public void dropTable(String table) throws SessionException {
        try {
            database().execSQL("DROP TABLE IF EXISTS " + table);
        } catch (RuntimeException e) {
            throw new SessionException("Table cannot be dropped", e);
        }
    }

    public String getVariable(String variable) throws SessionException {
        try (Cursor cursor = database().query(CONFIG, new String[]{"value"}, "name = ?",
                new String[]{variable}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            throw new SessionException("Variable cannot be read", e);
        }
    }

    public String getPushToken() throws SessionException {
        return getVariable("pushToken");
    }

    public String getSessionId() throws SessionException {
        return getVariable("sessionId");
    }

    public String getCertificateHash() throws SessionException {
        return getVariable("certificateHash");
    }

    public boolean isActive() throws SessionException {
        return "1".equals(getVariable("active"));
    }

    public List<ScanEntry> getBleEntries() throws SessionException {
        List<ScanEntry> entries = new ArrayList<>();
        if (!hasTable("TABLE_BLE")) {
            return entries;
        }
        try (Cursor cursor = database().query("TABLE_BLE",
                new String[]{"projectId", "fileId", "name", "groupName", "deleted"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                entries.add(new ScanEntry(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4) != 0));
            }
            return entries;
        } catch (RuntimeException e) {
            throw new SessionException("BLE entries cannot be read", e);
        }
    }

    private SQLiteDatabase database() throws SessionException {
        if (db == null) {
            throw new SessionException("No legacy database");
        }
        return db;
    }

    private boolean hasTable(String table) {
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table})) {
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }
}
