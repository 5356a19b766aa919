/*
 * Builds the Room open helper for a single-table database and hands out a lazily created check-in
 * DAO. createOpenHelper wraps a delegate whose hooks create or drop the check_in_tasks table,
 * write a schema hash into room_master_table, compare the live table with the expected columns
 * after a migration, and pass create and open events to any registered callbacks. onOpen stores
 * the opened database and starts invalidation tracking before the callbacks run. getCheckInDao
 * returns one shared DAO per database instance.
 */
package com.allatro.gapp.common.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.allatro.gapp.repo.command.checkin.db.CheckInDataSource;
import com.allatro.gapp.repo.command.checkin.db.CheckInTaskDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class GuestAppRoomDb_Impl extends GuestAppRoomDb {
  /**
   * Volatile so that the unlocked first read in getCheckInDao sees a DAO that another thread has
   * fully published.
   */
  private volatile CheckInDataSource checkInDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is schema version 1. The two strings after the delegate are the hashes
    // RoomOpenHelper compares with the one stored in room_master_table, and the first matches the
    // value written in createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // reservation_id is the primary key, so the table holds at most one row per reservation.
        // Both columns reject null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `check_in_tasks` (`reservation_id` TEXT NOT NULL, `state` TEXT NOT NULL, PRIMARY KEY(`reservation_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42, so running creation again overwrites
        // the row instead of adding a duplicate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cd426e8baf8034d210cd312ba0451fea\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only check_in_tasks and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `check_in_tasks`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // A null mCallbacks skips notification entirely.
        if (GuestAppRoomDb_Impl.this.mCallbacks != null) {
          final int _size = GuestAppRoomDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            GuestAppRoomDb_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker is set up and before the callbacks run, because
        // both may use the opened database.
        GuestAppRoomDb_Impl.this.mDatabase = _db;
        GuestAppRoomDb_Impl.this.internalInitInvalidationTracker(_db);
        if (GuestAppRoomDb_Impl.this.mCallbacks != null) {
          final int _size = GuestAppRoomDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            GuestAppRoomDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected shape: both columns are NOT NULL (true); reservation_id has primary-key
        // position 1 and state has 0, which leaves it outside the key. The table has no foreign
        // keys or indices.
        final HashMap<String, TableInfo.Column> _columnsCheckInTasks = new HashMap<String, TableInfo.Column>(2);
        _columnsCheckInTasks.put("reservation_id", new TableInfo.Column("reservation_id", "TEXT", true, 1));
        _columnsCheckInTasks.put("state", new TableInfo.Column("state", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckInTasks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckInTasks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckInTasks = new TableInfo("check_in_tasks", _columnsCheckInTasks, _foreignKeysCheckInTasks, _indicesCheckInTasks);
        final TableInfo _existingCheckInTasks = TableInfo.read(_db, "check_in_tasks");
        // Any difference aborts with both table descriptions in the message, such as a missing
        // column, a changed type or an added index.
        if (! _infoCheckInTasks.equals(_existingCheckInTasks)) {
          throw new IllegalStateException("Migration didn't properly handle check_in_tasks(com.allatro.gapp.repo.command.checkin.db.CheckInTask).\n"
                  + " Expected:\n" + _infoCheckInTasks + "\n"
                  + " Found:\n" + _existingCheckInTasks);
        }
      }
    }, "cd426e8baf8034d210cd312ba0451fea", "2c371236c249bbf326440c1dcd09df3d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // check_in_tasks is the only table watched for invalidation.
    return new InvalidationTracker(this, "check_in_tasks");
  }

  @Override
  public CheckInDataSource getCheckInDao() {
    // This is double-checked locking. Once the DAO is set, the fast path skips the lock. The
    // second null check inside the lock stops two racing threads from each creating a DAO.
    if (checkInDao != null) {
      return checkInDao;
    } else {
      synchronized(this) {
        if(checkInDao == null) {
          checkInDao = new CheckInTaskDaoImpl(this);
        }
        return checkInDao;
      }
    }
  }
}
