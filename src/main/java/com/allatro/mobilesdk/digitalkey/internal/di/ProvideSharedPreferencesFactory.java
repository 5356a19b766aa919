/*
 * Obtains android.content.SharedPreferences by passing the Context from contextProvider to
 * AppModule.provideSharedPreferences. Its output type is the input ProvidePreferenceStoreFactory
 * needs, which starts the path toward the persister.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import javax.inject.Provider;

public final class ProvideSharedPreferencesFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<android.content.Context> contextProvider;

  @Override
  public Object get() {
    return (provideSharedPreferences());
  }

  public ProvideSharedPreferencesFactory(AppModule module, Provider<android.content.Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  /**
   * The Context is fetched on each call. A null result from the module throws NullPointerException
   * with the message.
   */
  public android.content.SharedPreferences provideSharedPreferences() {
    return dagger.internal.Preconditions.checkNotNull(module.provideSharedPreferences(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<android.content.SharedPreferences> create(AppModule module, Provider<android.content.Context> contextProvider) {
    return new ProvideSharedPreferencesFactory(module, contextProvider);
  }
}
