/*
 * Base for content providers backed by a SQLiteOpenHelper. It runs a whole batch of operations in
 * one database transaction and closes the helper on shutdown. It also offers a table type whose
 * inserts and updates use a chosen SQLite conflict algorithm, and whose inserts return the given
 * URI with the new row id appended.
 */
package com.allatro.commons.data;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Special helper for content provider working with {@link SQLiteOpenHelper}.
 */
public abstract class HelperProvider<T extends SQLiteOpenHelper> extends com.stanfy.enroscar.b.a_2<T> {

  @Override
  public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
    final SQLiteDatabase db = c(getContext()).getWritableDatabase();
    ContentProviderResult[] res;
    try {
      db.beginTransaction();
      // If any operation here throws, setTransactionSuccessful is skipped, so endTransaction in
      // the finally block rolls back every change from the batch.
      res = super.applyBatch(operations);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
    return res;
  }

  @Override
  public void shutdown() {
    final T helper = c(getContext());
    if (helper != null) {
      helper.close();
    }
  }

  /**
   * Table with conflict algorithm and ID returned back on insert.
   */
  public static class ConflictTable<T extends SQLiteOpenHelper> extends com.stanfy.enroscar.b.a_2.d_2<T> {
    /** Table name. */
    private final String tableName;
    private final int conflictAlgorithm;
    /**
     * @param tableName Table name
     */
    public ConflictTable(final String tableName) {
      // CONFLICT_NONE adds no ON CONFLICT clause, so a constraint violation fails the statement.
      this(tableName, SQLiteDatabase.CONFLICT_NONE);
    }
    /**
     * @param tableName Table name
     * @param conflictAlgorithm SQL conflict algorithm
     */
    public ConflictTable(final String tableName, final int conflictAlgorithm) {
      super(tableName);
      this.tableName = tableName;
      this.conflictAlgorithm = conflictAlgorithm;
    }

    @Override
    public int a(final T helper, final Uri uri, final ContentValues values, final String selection,
        final String[] selectionArgs) {
      return helper.getWritableDatabase().updateWithOnConflict(tableName, values, selection, selectionArgs,
          conflictAlgorithm);
    }

    @Override
    public Uri a(final T helper, final Uri uri, final ContentValues values) {
      final long id = helper.getWritableDatabase().insertWithOnConflict(tableName, null, values, conflictAlgorithm);
      // insertWithOnConflict returns -1 when the insert fails, for example a collision under
      // CONFLICT_IGNORE, so the URI then ends in /-1.
      return ContentUris.withAppendedId(uri, id);
    }

  }

}
