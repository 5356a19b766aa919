package com.allatro.mobilesdk.digitalkey.internal.persistence.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

/** Room's implementation of {@link KeyDao}, in the shape room-compiler gives it. */
public final class KeyDao_Impl implements KeyDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<KeyEntity> insertionAdapter;
  private final SharedSQLiteStatement deleteStatement;
  private final SharedSQLiteStatement clearStatement;

  public KeyDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<KeyEntity>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `KeyEntity`(`reservationId`,`keyId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyEntity value) {
        stmt.bindString(1, value.getReservationId());
        stmt.bindString(2, value.getKeyId());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM KeyEntity WHERE reservationId = ?";
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM KeyEntity";
      }
    };
  }

  @Override
  public KeyEntity findByReservationId(String reservationId) {
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM KeyEntity WHERE reservationId = ? LIMIT 1", 1);
    query.bindString(1, reservationId);
    Cursor cursor = database.query(query);
    try {
      return cursor.moveToFirst()
          ? new KeyEntity(cursor.getString(cursor.getColumnIndexOrThrow("reservationId")), cursor.getString(cursor.getColumnIndexOrThrow("keyId")))
          : null;
    } finally {
      cursor.close();
      query.release();
    }
  }

  @Override
  public Single<Boolean> hasEntity(final String reservationId) {
    return Single.fromCallable(() -> {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) > 0 FROM KeyEntity WHERE reservationId = ?", 1);
      query.bindString(1, reservationId);
      Cursor cursor = database.query(query);
      try {
        return cursor.moveToFirst() && cursor.getInt(0) != 0;
      } finally {
        cursor.close();
        query.release();
      }
    });
  }

  @Override
  public void insert(KeyEntity key) {
    database.beginTransaction();
    try {
      insertionAdapter.insert(key);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(String reservationId) {
    SupportSQLiteStatement stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      stmt.bindString(1, reservationId);
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(stmt);
    }
  }

  @Override
  public void clear() {
    SupportSQLiteStatement stmt = clearStatement.acquire();
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearStatement.release(stmt);
    }
  }
}
