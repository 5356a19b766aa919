/*
 * Adapts an android.content.SharedPreferences into an RxSharedPreferences through
 * AppModule.providePreferenceStore. Its input is the type ProvideSharedPreferencesFactory returns.
 * get() and providePreferenceStore() return the same thing, the first untyped.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import javax.inject.Provider;

/**
 * Passes SharedPreferences to the module, which returns a com.f2prateek.rx.preferences2.RxSharedPreferences; ProvidePersistenceFactory
 * takes that type as its preference store.
 */
public final class ProvidePreferenceStoreFactory implements dagger.internal.Factory {
  private final AppModule module;

  /**
   * Asked once for each providePreferenceStore() call.
   */
  private final Provider<android.content.SharedPreferences> sharedPreferencesProvider;

  @Override
  public Object get() {
    return (providePreferenceStore());
  }

  public ProvidePreferenceStoreFactory(AppModule module, Provider<android.content.SharedPreferences> sharedPreferencesProvider) {
    assert module != null;
    this.module = module;
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  /**
   * A null result throws NullPointerException carrying the message, rather than reaching
   * ProvidePersistenceFactory as a null store.
   */
  public com.f2prateek.rx.preferences2.RxSharedPreferences providePreferenceStore() {
    return dagger.internal.Preconditions.checkNotNull(module.providePreferenceStore(sharedPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<com.f2prateek.rx.preferences2.RxSharedPreferences> create(AppModule module, Provider<android.content.SharedPreferences> sharedPreferencesProvider) {
    return new ProvidePreferenceStoreFactory(module, sharedPreferencesProvider);
  }
}
