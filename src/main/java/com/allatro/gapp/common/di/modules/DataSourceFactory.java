/*
 * Hands out the BubbleRepo built by AppModule.provideDataSource, which takes no inputs, so the
 * factory holds only the module.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.repo.BubbleRepo;

public final class DataSourceFactory
    implements Factory {
  private final AppModule module;

  public DataSourceFactory(AppModule module) {
    this.module = module;
  }

  public BubbleRepo get() {
    return provideDataSource(module);
  }

  public static DataSourceFactory create(AppModule module) {
    return new DataSourceFactory(module);
  }

  /**
   * Returns an instance of BubbleRepo.
   */
  public static BubbleRepo provideDataSource(AppModule module) {
    // A null BubbleRepo from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
