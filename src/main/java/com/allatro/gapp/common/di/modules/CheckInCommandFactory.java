/*
 * Supplies CheckInDataSource by handing a GuestAppRoomDb, the type RoomDatabaseFactory produces,
 * to module.checkInTaskDao. get() resolves the database first, so an exception from the database
 * provider comes out of get() before the module method runs.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.db.GuestAppRoomDb;
import com.allatro.gapp.repo.command.checkin.db.CheckInDataSource;

import javax.inject.Provider;

public final class CheckInCommandFactory implements dagger.internal.Factory<CheckInDataSource> {
  private final ApplicationModule module;

  private final Provider<GuestAppRoomDb> dbProvider;

  public CheckInCommandFactory(ApplicationModule module,
      Provider<GuestAppRoomDb> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public CheckInDataSource get() {
    return provideCheckInCommand(module, dbProvider.get());
  }

  public static CheckInCommandFactory create(ApplicationModule module,
      Provider<GuestAppRoomDb> dbProvider) {
    return new CheckInCommandFactory(module, dbProvider);
  }

  public static CheckInDataSource provideCheckInCommand(ApplicationModule module,
      GuestAppRoomDb db) {
    // The module's result goes through checkNotNull, so a null data source throws
    // NullPointerException with the given message.
    return dagger.internal.Preconditions.checkNotNull(module.checkInTaskDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
