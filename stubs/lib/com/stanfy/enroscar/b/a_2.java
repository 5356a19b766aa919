// Stand-in for Enroscar content's strategies content provider (com.stanfy.enroscar content module,
// not served by a registry), under the names the callers use: a ContentProvider over one
// SQLiteOpenHelper that hands each URI to the strategy registered for its authority and path.
package com.stanfy.enroscar.b;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2<T extends SQLiteOpenHelper> extends ContentProvider {
  private final c_2 matcher = new c_2();
  private T helper;

  /** Opens the database helper, once per provider. */
  protected abstract T openDatabaseHelper(Context context);

  /** Registers a strategy for each path the provider serves. */
  protected abstract void registerUris(c_2 matcher);

  /** The database helper of this provider. */
  public synchronized T c(final Context context) {
    if (helper == null) {
      helper = openDatabaseHelper(context);
    }
    return helper;
  }

  private boolean registered;

  /** The paths are registered on first use: a provider is created before the application is. */
  @Override
  public boolean onCreate() {
    return true;
  }

  private synchronized c_2 matcher() {
    if (!registered) {
      registerUris(matcher);
      registered = true;
    }
    return matcher;
  }

  @Override
  public String getType(final Uri uri) {
    return null;
  }

  @Override
  public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
      final String sortOrder) {
    Cursor cursor = matcher().strategy(uri).a(c(getContext()), uri, projection, selection, selectionArgs, sortOrder);
    if (cursor != null) {
      cursor.setNotificationUri(getContext().getContentResolver(), uri);
    }
    return cursor;
  }

  @Override
  public Uri insert(final Uri uri, final ContentValues values) {
    return matcher().strategy(uri).a(c(getContext()), uri, values);
  }

  @Override
  public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
    return matcher().strategy(uri).a(c(getContext()), uri, values, selection, selectionArgs);
  }

  @Override
  public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
    return matcher().strategy(uri).a(c(getContext()), uri, selection, selectionArgs);
  }

  /** Maps authority and path patterns to strategies. */
  public static class c_2 {
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final List<a_3<?>> strategies = new ArrayList<>();

    public void a(final String authority, final String path, final a_3<?> strategy) {
      uriMatcher.addURI(authority, path, strategies.size());
      strategies.add(strategy);
    }

    @SuppressWarnings("unchecked")
    <T extends SQLiteOpenHelper> a_3<T> strategy(final Uri uri) {
      int code = uriMatcher.match(uri);
      if (code == UriMatcher.NO_MATCH) {
        throw new IllegalArgumentException("Unknown URI " + uri);
      }
      return (a_3<T>) strategies.get(code);
    }
  }

  /** A strategy serves a path: query, insert, update and delete, each unsupported unless overridden. */
  public static class a_3<T extends SQLiteOpenHelper> {
    public Cursor a(final T helper, final Uri uri, final String[] projection, final String selection,
        final String[] selectionArgs, final String sortOrder) {
      throw new UnsupportedOperationException("query " + uri);
    }

    public Uri a(final T helper, final Uri uri, final ContentValues values) {
      throw new UnsupportedOperationException("insert " + uri);
    }

    public int a(final T helper, final Uri uri, final ContentValues values, final String selection,
        final String[] selectionArgs) {
      throw new UnsupportedOperationException("update " + uri);
    }

    public int a(final T helper, final Uri uri, final String selection, final String[] selectionArgs) {
      throw new UnsupportedOperationException("delete " + uri);
    }
  }

  /** A strategy over one table. */
  public static class d_2<T extends SQLiteOpenHelper> extends a_3<T> {
    private final String table;

    public d_2(final String table) {
      this.table = table;
    }

    @Override
    public Cursor a(final T helper, final Uri uri, final String[] projection, final String selection,
        final String[] selectionArgs, final String sortOrder) {
      return helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri a(final T helper, final Uri uri, final ContentValues values) {
      return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table, null, values));
    }

    @Override
    public int a(final T helper, final Uri uri, final ContentValues values, final String selection,
        final String[] selectionArgs) {
      return helper.getWritableDatabase().update(table, values, selection, selectionArgs);
    }

    @Override
    public int a(final T helper, final Uri uri, final String selection, final String[] selectionArgs) {
      return helper.getWritableDatabase().delete(table, selection, selectionArgs);
    }
  }
}
