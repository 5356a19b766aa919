/*
 * Hands out the RealmProvider from ApplicationModule.provideRealmProvider(). get(), provide() and
 * the static provideAppDatabase form one chain, and nothing is cached here, so the module is asked
 * again on every call.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.db.RealmProvider;

public final class AppDatabaseProvider implements dagger.internal.Factory {
  private final ApplicationModule module;

  @Override
  public Object get() {
    return provide();
  }

  public AppDatabaseProvider(ApplicationModule module) {
    this.module = module;
  }

  public RealmProvider provide() {
    return provideAppDatabase(module);
  }

  public static AppDatabaseProvider create(ApplicationModule module) {
    return new AppDatabaseProvider(module);
  }

  /**
   * Null from the module becomes a NullPointerException with the message below.
   */
  public static RealmProvider provideAppDatabase(ApplicationModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideRealmProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
