package com.allatro.mobilesdk.digitalkey.internal.persistence.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/** Room's implementation of {@link MobileSdkDatabase}, in the shape room-compiler gives it. */
public final class MobileSdkDatabase_Impl extends MobileSdkDatabase {
  private static final String IDENTITY_HASH = "5b1d7c2c9e0a4f5e8a1b6c3d2e4f7a90";

  private volatile KeyDao keyDao;
  private volatile ReservationDao reservationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `KeyEntity` (`reservationId` TEXT NOT NULL, `keyId` TEXT NOT NULL, PRIMARY KEY(`reservationId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `ReservationEntity` (`reservationId` TEXT NOT NULL, `externalReservationId` TEXT NOT NULL, `locationId` TEXT NOT NULL, `lockType` TEXT NOT NULL, PRIMARY KEY(`reservationId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `KeyEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ReservationEntity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int i = 0; i < mCallbacks.size(); i++) {
            mCallbacks.get(i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int i = 0; i < mCallbacks.size(); i++) {
            mCallbacks.get(i).onOpen(db);
          }
        }
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name).callback(openHelper).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "KeyEntity", "ReservationEntity");
  }

  @Override
  public void clearAllTables() {
    SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      db.execSQL("DELETE FROM `KeyEntity`");
      db.execSQL("DELETE FROM `ReservationEntity`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public KeyDao keyDao() {
    if (keyDao == null) {
      synchronized (this) {
        if (keyDao == null) {
          keyDao = new KeyDao_Impl(this);
        }
      }
    }
    return keyDao;
  }

  @Override
  public ReservationDao reservationDao() {
    if (reservationDao == null) {
      synchronized (this) {
        if (reservationDao == null) {
          reservationDao = new ReservationDaoImpl(this);
        }
      }
    }
    return reservationDao;
  }
}
