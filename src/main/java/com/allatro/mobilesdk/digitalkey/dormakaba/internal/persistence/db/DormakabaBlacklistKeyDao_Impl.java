/*
 * Stores and reads one key date per reservation id in the DormakabaBlacklistDateEntity table
 * through Room. Dates pass through Converters as strings in both directions, so the stored text is
 * whatever that converter produces. insert and clear each run in their own transaction and reuse
 * statements built once per instance. findByReservationId acquires a pooled query per call and
 * maps at most one row back to an entity.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.threeten.bp.LocalDateTime;

public class DormakabaBlacklistKeyDao_Impl extends DormakabaBlacklistKeyDao {
   /**
    * The same converter serves the insert binding and the find mapping, so both directions must
    * agree on the text format.
    */
   private final Converters dateConverter = new Converters();
   private final RoomDatabase database;
   private final EntityInsertionAdapter insertionAdapter;
   private final SharedSQLiteStatement deleteByReservationIdStatement;
   private final SharedSQLiteStatement clearStatement;

   public DormakabaBlacklistKeyDao_Impl(RoomDatabase roomDatabase) {
      this.database = roomDatabase;
      this.insertionAdapter = new EntityInsertionAdapter<DormakabaBlacklistDateEntity>(roomDatabase) {
         @Override
         public void bind(SupportSQLiteStatement statement, DormakabaBlacklistDateEntity entity) {
            // Parameter 1 is reservationId and parameter 2 is the key date, matching the column
            // order in createQuery.
            if (entity.getReservationId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entity.getReservationId());
            }

            String keyDate = DormakabaBlacklistKeyDao_Impl.this.dateConverter.localDateTimeString(entity.getDormakabaKeyDate());
            if (keyDate == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, keyDate);
            }

         }

         @Override
         public String createQuery() {
            // Because reservationId is the table's primary key, OR REPLACE makes a second save for
            // the same reservation overwrite the earlier date rather than fail.
            return "INSERT OR REPLACE INTO `DormakabaBlacklistDateEntity`(`reservationId`,`dormakabaKeyDate`) VALUES (?,?)";
         }
      };
      this.deleteByReservationIdStatement = new SharedSQLiteStatement(roomDatabase) {
         @Override
         public String createQuery() {
            return "DELETE FROM DormakabaBlacklistDateEntity WHERE reservationId LIKE ?";
         }
      };
      this.clearStatement = new SharedSQLiteStatement(roomDatabase) {
         @Override
         public String createQuery() {
            return "DELETE FROM DormakabaBlacklistDateEntity";
         }
      };
   }

   @Override
   public void insert(DormakabaBlacklistDateEntity keys) {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      this.database.beginTransaction();

      try {
         this.insertionAdapter.insert(keys);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public void clear() {
      // acquire hands out the shared compiled statement; releasing it in finally lets the next
      // clear reuse it even when the delete throws.
      SupportSQLiteStatement statement = this.clearStatement.acquire();
      RoomDatabase db = this.database;
      db.beginTransaction();

      try {
         statement.executeUpdateDelete();
         db.setTransactionSuccessful();
      } finally {
         db.endTransaction();
         this.clearStatement.release(statement);
      }

   }

   @Override
   public DormakabaBlacklistDateEntity findByReservationId(String reservationId) {
      // LIKE makes % and _ in the id act as wildcards and compares ASCII letters
      // case-insensitively, so "abc" also finds a row stored as "ABC".
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DormakabaBlacklistDateEntity WHERE reservationId LIKE ?", 1);
      if (reservationId == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, reservationId);
      }

      Cursor cursor = this.database.query(query);

      DormakabaBlacklistDateEntity result;
      try {
         int reservationIdIndex = cursor.getColumnIndexOrThrow("reservationId");
         int keyDateIndex = cursor.getColumnIndexOrThrow("dormakabaKeyDate");
         LocalDateTime keyDate;
         // Only the first matching row is read, and null is returned when nothing matches, so
         // callers must handle null.
         if (cursor.moveToFirst()) {
            String storedReservationId = cursor.getString(reservationIdIndex);
            keyDate = this.dateConverter.stringToLocalDateTime(cursor.getString(keyDateIndex));
            result = new DormakabaBlacklistDateEntity(storedReservationId, keyDate);
         } else {
            result = null;
         }
      } finally {
         // Both are freed in finally, so the pooled query goes back to the pool even when a column
         // lookup throws.
         cursor.close();
         query.release();
      }

      return result;
   }
}
