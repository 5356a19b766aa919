/*
 * Builds a CheckInStatePersister from a CheckInDataSource. provide() reads the data source from
 * its provider and passes it, with the CommandModule, to provideCheckInHandler, which calls
 * provideCheckInStatePersister on the module and throws on null. The result has the type that
 * CheckInCommandProvider's persister provider delivers.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.command.checkin.CheckInStatePersister;
import com.allatro.gapp.repo.command.checkin.db.CheckInDataSource;

public final class CheckInHandlerProvider implements dagger.internal.Factory {
  private final CommandModule module;

  private final javax.inject.Provider<CheckInDataSource> checkInDataSourceProvider;

  @Override
  public Object get() {
    return provide();
  }

  public CheckInHandlerProvider(CommandModule module,
      javax.inject.Provider<CheckInDataSource> checkInDataSourceProvider) {
    this.module = module;
    this.checkInDataSourceProvider = checkInDataSourceProvider;
  }

  public CheckInStatePersister provide() {
    return provideCheckInHandler(module, checkInDataSourceProvider.get());
  }

  public static CheckInHandlerProvider create(CommandModule module,
      javax.inject.Provider<CheckInDataSource> checkInDataSourceProvider) {
    return new CheckInHandlerProvider(module, checkInDataSourceProvider);
  }

  public static CheckInStatePersister provideCheckInHandler(CommandModule instance,
      CheckInDataSource checkInDataSource) {
    // Only the method name differs from the module call; the data source argument is passed
    // through unchanged.
    return dagger.internal.Preconditions.checkNotNull(instance.provideCheckInStatePersister(checkInDataSource), "Cannot return null from a non-@Nullable @Provides method");
  }
}
