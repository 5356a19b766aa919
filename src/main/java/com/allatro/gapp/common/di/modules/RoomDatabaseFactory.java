/*
 * Supplies the GuestAppRoomDb that module.guestAppDb builds from the bound Context.
 * CheckInCommandFactory takes this type as its dependency. The factory holds no database, so
 * whether one database object is shared depends on the module and scoping, not on this class.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;

import com.allatro.gapp.common.db.GuestAppRoomDb;

import javax.inject.Provider;

public final class RoomDatabaseFactory implements dagger.internal.Factory<GuestAppRoomDb> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public RoomDatabaseFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GuestAppRoomDb get() {
    return provideRoomDatabase(module, contextProvider.get());
  }

  public static RoomDatabaseFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new RoomDatabaseFactory(module, contextProvider);
  }

  public static GuestAppRoomDb provideRoomDatabase(ApplicationModule module, Context context) {
    // A null database throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.guestAppDb(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
