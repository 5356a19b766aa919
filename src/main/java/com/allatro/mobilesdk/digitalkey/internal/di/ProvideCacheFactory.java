/*
 * Supplies a com.allatro.api.client.ApiClient by passing the Context from contextProvider to
 * AppModule.provideCache. get() returns it as Object, while create() hands back a typed
 * Factory<ApiClient>.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import javax.inject.Provider;

public final class ProvideCacheFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<android.content.Context> contextProvider;

  @Override
  public Object get() {
    return (provideCache());
  }

  public ProvideCacheFactory(AppModule module, Provider<android.content.Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is fetched and the module called again on every call. A null result throws
   * NullPointerException carrying the message instead of being returned.
   */
  public com.allatro.api.client.ApiClient provideCache() {
    return dagger.internal.Preconditions.checkNotNull(module.provideCache(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<com.allatro.api.client.ApiClient> create(AppModule module, Provider<android.content.Context> contextProvider) {
    return new ProvideCacheFactory(module, contextProvider);
  }
}
