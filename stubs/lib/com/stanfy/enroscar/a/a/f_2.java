// Stand-in for Enroscar async's cursor Async builder (com.stanfy.enroscar.async content, not served by a
// registry), under the name the callers use: a ContentResolver query whose converted result is
// delivered again each time the content at the URI changes.
package com.stanfy.enroscar.a.a;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.stanfy.enroscar.a.CallableAsync;
import com.stanfy.enroscar.a.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class f_2 {
  private final Context context;
  private Uri uri;
  private String[] projection;
  private String selection;
  private String[] selectionArgs;

  public f_2(final Context context) {
    this.context = context.getApplicationContext();
  }

  public f_2 a(final Uri uri) {
    this.uri = uri;
    return this;
  }

  public f_2 a(final String[] projection) {
    this.projection = projection;
    return this;
  }

  public f_2 a(final String selection) {
    this.selection = selection;
    return this;
  }

  public f_2 b(final String[] selectionArgs) {
    this.selectionArgs = selectionArgs;
    return this;
  }

  /** The converter reads the whole cursor. */
  public <T> Query<T> c(final g<T> converter) {
    return new Query<T>(converter, 0);
  }

  /** The converter reads the first row; no row gives null. */
  public <T> Query<T> d(final g<T> converter) {
    return new Query<T>(converter, 1);
  }

  /** The converter reads each row into a list. */
  public <T> Query<List<T>> e(final g<T> converter) {
    return new Query<List<T>>(converter, 2);
  }

  /** A converted query, ready to become an Async. */
  public final class Query<R> {
    private final g<?> converter;
    private final int mode;
    private Executor executor = AsyncTask.SERIAL_EXECUTOR;

    Query(final g<?> converter, final int mode) {
      this.converter = converter;
      this.mode = mode;
    }

    public Query<R> a(final Executor executor) {
      this.executor = executor;
      return this;
    }

    public b_2<R> a() {
      return new ContentAsync<R>(executor, new Callable<R>() {
        @Override public R call() {
          return query();
        }
      });
    }

    @SuppressWarnings("unchecked")
    R query() {
      Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
      if (cursor == null) {
        throw new IllegalStateException("No content at " + uri);
      }
      try {
        switch (mode) {
          case 0:
            return (R) converter.b(cursor);
          case 1:
            return cursor.moveToFirst() ? (R) converter.b(cursor) : null;
          default:
            List<Object> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
              list.add(converter.b(cursor));
            }
            return (R) list;
        }
      } finally {
        cursor.close();
      }
    }
  }

  /** Runs the query and runs it again on each change notified for the URI, until cancelled. */
  private final class ContentAsync<R> extends CallableAsync<R> {
    private ContentObserver observer;

    ContentAsync(final Executor executor, final Callable<R> task) {
      super(executor, task);
    }

    @Override public void subscribe(final Observer<R> subscriber) {
      unregister();
      observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override public void onChange(final boolean selfChange) {
          ContentAsync.super.subscribe(subscriber);
        }
      };
      context.getContentResolver().registerContentObserver(uri, true, observer);
      super.subscribe(subscriber);
    }

    @Override public void cancel() {
      super.cancel();
      unregister();
    }

    private void unregister() {
      if (observer != null) {
        context.getContentResolver().unregisterContentObserver(observer);
        observer = null;
      }
    }
  }
}
