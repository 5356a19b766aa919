/*
 * Supplies a com.allatro.api.client.ApiClient from the Context through AppModule.provideStorage.
 * ProvideRequestHandlerFactory takes this same type for both its storage and its cache inputs.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import javax.inject.Provider;

public final class ProvideStorageFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<android.content.Context> contextProvider;

  @Override
  public Object get() {
    return (provideStorage());
  }

  public ProvideStorageFactory(AppModule module, Provider<android.content.Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * Has the same shape as provideCache() and provideBackupStorage(), differing only in the module
   * method called. A null result throws NullPointerException.
   */
  public com.allatro.api.client.ApiClient provideStorage() {
    return dagger.internal.Preconditions.checkNotNull(module.provideStorage(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<com.allatro.api.client.ApiClient> create(AppModule module, Provider<android.content.Context> contextProvider) {
    return new ProvideStorageFactory(module, contextProvider);
  }
}
