/*
 * Stores and looks up reservation rows in the ReservationEntity table through Room. The
 * constructor builds the statement adapters once, and the methods reuse them: insert replaces rows
 * on conflict, the delete methods remove rows by LIKE pattern or remove every row, and findById
 * reads back a single row. Each write method runs its statement inside one database transaction.
 * Lock types are turned into strings on write and back into lock types on read through the same
 * LockTypeConverter instance.
 */
package com.allatro.mobilesdk.digitalkey.internal.persistence.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType;

public class ReservationDaoImpl implements ReservationDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<ReservationEntity> insertionAdapter;
  /**
   * The insertion binder and findById share this converter, so lock types are written and read
   * back with the same string mapping.
   */
  private final LockTypeConverter converter = new LockTypeConverter();
  private final EntityDeletionOrUpdateAdapter<ReservationEntity> deleteAdapter;
  private final SharedSQLiteStatement deleteByIdLikeStatement;
  private final SharedSQLiteStatement deleteAllStatement;

  public ReservationDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ReservationEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that inserting an entity whose reservationId already exists overwrites
        // that row instead of failing with a constraint error.
        return "INSERT OR REPLACE INTO `ReservationEntity`(`reservationId`,`externalReservationId`,`locationId`,`lockType`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReservationEntity value) {
        if (value.getReservationId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReservationId());
        }
        if (value.getExternalReservationId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getExternalReservationId());
        }
        if (value.getLocationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocationId());
        }
        // When the converter returns null, the value is bound as SQL NULL, so the lockType column
        // is left empty.
        String _tmp;
        _tmp = converter.fromLockType(value.getLockType());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ReservationEntity>(__db) {
      @Override
      public String createQuery() {
        // This matches on exact equality of reservationId, unlike the LIKE-based delete and lookup
        // below.
        return "DELETE FROM `ReservationEntity` WHERE `reservationId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReservationEntity value) {
        stmt.bindString(1, value.getReservationId());
      }
    };
    this.deleteByIdLikeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats % and _ in the argument as wildcards, so a single call can remove several
        // reservations; in SQLite the match is case-insensitive for ASCII by default.
        final String _query = "DELETE FROM ReservationEntity WHERE reservationId LIKE ?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ReservationEntity";
        return _query;
      }
    };
  }

  @Override
  public void insert(ReservationEntity... reservationEntities) {
    // The whole varargs batch runs in one transaction, so if any row fails, endTransaction is
    // reached without setTransactionSuccessful and all of the rows roll back.
    database.beginTransaction();
    try {
      insertionAdapter.insert(reservationEntities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByIdLike(String s) {
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteByIdLikeStatement.acquire();
    database.beginTransaction();
    try {
      // A null pattern binds NULL, and LIKE against NULL is never true, so no rows are deleted.
      if (s == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, s);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByIdLikeStatement.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public ReservationEntity findById(String s) {
    // Because the query uses LIKE with LIMIT 1, a pattern that matches several rows returns just
    // one of them, with no ORDER BY to choose which.
    final String _sql = "SELECT * FROM ReservationEntity WHERE reservationId LIKE ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (s == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, s);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfReservationId = _cursor.getColumnIndexOrThrow("reservationId");
      final int _cursorIndexOfExternalReservationId = _cursor.getColumnIndexOrThrow("externalReservationId");
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("locationId");
      final int _cursorIndexOfLockType = _cursor.getColumnIndexOrThrow("lockType");
      final ReservationEntity _result;
      // When nothing matches, the cursor is empty and the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpReservationId;
        _tmpReservationId = _cursor.getString(_cursorIndexOfReservationId);
        final String _tmpExternalReservationId;
        _tmpExternalReservationId = _cursor.getString(_cursorIndexOfExternalReservationId);
        final String _tmpLocationId;
        _tmpLocationId = _cursor.getString(_cursorIndexOfLocationId);
        final AllatroLockType _tmpLockType;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfLockType);
        _tmpLockType = converter.toLockType(_tmp);
        _result = new ReservationEntity(_tmpReservationId,_tmpExternalReservationId,_tmpLocationId,_tmpLockType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both are freed whether the
      // mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
