/*
 * Builds the SQLite backing for the internal Room database, which holds the single
 * DormakabaBlacklistDateEntity table at schema version 1. createOpenHelper supplies a delegate
 * that creates, drops, validates and opens that schema, and passes it to the configured
 * open-helper factory. onOpen stores the opened database and starts the invalidation tracker
 * before registered callbacks run. getBlacklistKeyDao lazily creates one DAO bound to this
 * database and returns that same instance to every caller.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class InternalDormokabaDatabase_Impl extends InternalDormokabaDatabase {
   /**
    * volatile, so a DAO built under the lock is seen fully constructed by threads that read the
    * field without locking.
    */
   private volatile DormakabaBlacklistKeyDao blacklistKeyDao;

   @Override
   protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      // The delegate declares schema version 1, and any raise must come with migrations that pass
      // validateMigration.
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
         @Override
         public void createAllTables(SupportSQLiteDatabase db) {
            // reservationId is the primary key and both columns are NOT NULL, matching the layout
            // that validateMigration expects.
            db.execSQL("CREATE TABLE IF NOT EXISTS `DormakabaBlacklistDateEntity` (`reservationId` TEXT NOT NULL, `dormakabaKeyDate` TEXT NOT NULL, PRIMARY KEY(`reservationId`))");
            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row 42 holds the identity hash, which is the same string as the first hash argument
            // below, so the check on open passes only while both agree.
            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f787f60930345d8b891587bb3b3e988b\")");
         }

         @Override
         public void dropAllTables(SupportSQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS `DormakabaBlacklistDateEntity`");
         }

         @Override
         protected void onCreate(SupportSQLiteDatabase db) {
            // mCallbacks may be null when no callbacks were registered, so it is checked before
            // each one is called in order.
            if (InternalDormokabaDatabase_Impl.this.mCallbacks != null) {
               int size = InternalDormokabaDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  InternalDormokabaDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
               }
            }

         }

         @Override
         public void onOpen(SupportSQLiteDatabase db) {
            // mDatabase and the tracker are set up before the callbacks run, so a callback that
            // queries the database finds both ready.
            InternalDormokabaDatabase_Impl.this.mDatabase = db;
            InternalDormokabaDatabase_Impl.this.internalInitInvalidationTracker(db);
            if (InternalDormokabaDatabase_Impl.this.mCallbacks != null) {
               int size = InternalDormokabaDatabase_Impl.this.mCallbacks.size();

               for(int i = 0; i < size; ++i) {
                  InternalDormokabaDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
               }
            }

         }

         @Override
         protected void validateMigration(SupportSQLiteDatabase db) {
            HashMap<String, TableInfo.Column> columns = new HashMap<>(2);
            // The last argument is the primary-key position: 1 puts reservationId in the key and 0
            // leaves the date out; true marks a column NOT NULL.
            columns.put("reservationId", new TableInfo.Column("reservationId", "TEXT", true, 1));
            columns.put("dormakabaKeyDate", new TableInfo.Column("dormakabaKeyDate", "TEXT", true, 0));
            TableInfo expected = new TableInfo("DormakabaBlacklistDateEntity", columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
            TableInfo existing = TableInfo.read(db, "DormakabaBlacklistDateEntity");
            // Any difference in columns, types, nullability or keys after a migration throws, with
            // the expected and found layouts in the message.
            if (!expected.equals(existing)) {
               throw new IllegalStateException("Migration didn't properly handle DormakabaBlacklistDateEntity(com.allatro.mobilesdk.digitalkey.dormakaba.internal.persistence.db.DormakabaBlacklistDateEntity).\n Expected:\n" + expected + "\n Found:\n" + existing);
            }
         }
      }, "f787f60930345d8b891587bb3b3e988b", "f82437b072c24e98f9787482565c33a1");
      SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
      return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      // Only this table is tracked, so observers are notified when it is written.
      return new InvalidationTracker(this, "DormakabaBlacklistDateEntity");
   }

   @Override
   public DormakabaBlacklistKeyDao getBlacklistKeyDao() {
      // This fast path skips the lock once the DAO exists, and the second null check inside the
      // lock keeps two threads from each building one.
      if (this.blacklistKeyDao != null) {
         return this.blacklistKeyDao;
      }
      synchronized (this) {
         if (this.blacklistKeyDao == null) {
            this.blacklistKeyDao = new DormakabaBlacklistKeyDao_Impl(this);
         }
         return this.blacklistKeyDao;
      }
   }
}
