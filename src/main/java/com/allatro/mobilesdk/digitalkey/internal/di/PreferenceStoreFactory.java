/*
 * Builds the AppInstallPersister from SharedPreferences and Gson through
 * AppModule.providePreferenceStore, throwing NullPointerException if the module returns null. In
 * the component its single cached result is shared by ArchiveFactory, ProvideRxSdkFactory,
 * RepositoryFactory and SdkFactory.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersister;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferenceStoreFactory implements Factory<AppInstallPersister> {
  private final AppModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Gson> gsonProvider;

  public PreferenceStoreFactory(
      AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AppInstallPersister get() {
    // The SharedPreferences come from the same cached provider that ProvidePreferenceStoreFactory
    // reads, so both use one preferences object.
    return Preconditions.checkNotNull(
        module.providePreferenceStore(sharedPreferencesProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppInstallPersister> create(
      AppModule module,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<Gson> gsonProvider) {
    return new PreferenceStoreFactory(module, sharedPreferencesProvider, gsonProvider);
  }
}
