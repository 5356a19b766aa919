/*
 * Supplies a com.allatro.api.client.ApiClient by passing the Context from contextProvider to
 * AppModule.provideBackupStorage. get() and provideBackupStorage() share that one path, and
 * create() is the static way to build the factory.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import javax.inject.Provider;

public final class ProvideBackupStorageFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<android.content.Context> contextProvider;

  @Override
  public Object get() {
    return (provideBackupStorage());
  }

  public ProvideBackupStorageFactory(AppModule module, Provider<android.content.Context> contextProvider) {
    // These asserts run only when assertions are enabled; otherwise a null module fails later, at
    // the first provide call.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call fetches the Context and calls the module again. A null result throws
   * NullPointerException with the given message.
   */
  public com.allatro.api.client.ApiClient provideBackupStorage() {
    return dagger.internal.Preconditions.checkNotNull(module.provideBackupStorage(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<com.allatro.api.client.ApiClient> create(AppModule module, Provider<android.content.Context> contextProvider) {
    return new ProvideBackupStorageFactory(module, contextProvider);
  }
}
