/*
 * Turns a Gson from gsonProvider into a GsonPreferenceConverter<PersistedState> through
 * AppModule.provideKeyRepository. ProvidePersistenceFactory takes a provider of exactly this
 * converter type. get() returns the converter as Object, while create() hands back a typed
 * Factory.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.mobilesdk.digitalkey.internal.persistence.GsonPreferenceConverter;
import com.allatro.mobilesdk.digitalkey.internal.persistence.PersistedState;
import javax.inject.Provider;

public final class ProvideKeyRepositoryFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<com.google.gson.Gson> gsonProvider;

  @Override
  public Object get() {
    return (provideKeyRepository());
  }

  public ProvideKeyRepositoryFactory(AppModule module, Provider<com.google.gson.Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  /**
   * The Gson is fetched on every call before the module runs. A null converter throws
   * NullPointerException with the shown message.
   */
  public GsonPreferenceConverter<PersistedState> provideKeyRepository() {
    return dagger.internal.Preconditions.checkNotNull(module.provideKeyRepository(gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<GsonPreferenceConverter<PersistedState>> create(AppModule module, Provider<com.google.gson.Gson> gsonProvider) {
    return new ProvideKeyRepositoryFactory(module, gsonProvider);
  }
}
