package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.repo.BubbleRepo;

/**
 * There are no providers here. The BubbleRepo depends only on the module, so get() and
 * provideDataSource give the same path.
 */
public final class DataSourceFactory
    implements b_2 {
  private final AppModule module;

  @Override
  public Object b() {
    return get();
  }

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
    return d_2.a(
        module.provideDataSource(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
