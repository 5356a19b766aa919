/*
 * Combines two inputs into a MobileCheckInCheckOutStatePersister through
 * AppModule.providePersistence: an RxSharedPreferences store and a
 * GsonPreferenceConverter<PersistedState>. ProvidePreferenceStoreFactory returns the store type
 * and ProvideKeyRepositoryFactory returns the converter type. The chain therefore runs from
 * SharedPreferences to RxSharedPreferences, and from Gson to the converter, before both meet here.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.mobilesdk.digitalkey.internal.persistence.GsonPreferenceConverter;
import com.allatro.mobilesdk.digitalkey.internal.persistence.MobileCheckInCheckOutStatePersister;
import com.allatro.mobilesdk.digitalkey.internal.persistence.PersistedState;
import javax.inject.Provider;

public final class ProvidePersistenceFactory implements dagger.internal.Factory {
  private final AppModule module;

  /**
   * The store, whose type matches what ProvidePreferenceStoreFactory returns; it is passed first
   * to the module.
   */
  private final Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> preferenceStoreProvider;

  /**
   * The converter for PersistedState, the type ProvideKeyRepositoryFactory returns; it is passed
   * second.
   */
  private final Provider<GsonPreferenceConverter<PersistedState>> keyRepositoryProvider;

  @Override
  public Object get() {
    return (providePersistence());
  }

  public ProvidePersistenceFactory(AppModule module, Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> preferenceStoreProvider, Provider<GsonPreferenceConverter<PersistedState>> keyRepositoryProvider) {
    assert module != null;
    this.module = module;
    assert preferenceStoreProvider != null;
    this.preferenceStoreProvider = preferenceStoreProvider;
    assert keyRepositoryProvider != null;
    this.keyRepositoryProvider = keyRepositoryProvider;
  }

  /**
   * The store is resolved before the converter because Java evaluates arguments left to right. A
   * null persister throws NullPointerException with the message.
   */
  public MobileCheckInCheckOutStatePersister providePersistence() {
    return dagger.internal.Preconditions.checkNotNull(module.providePersistence(preferenceStoreProvider.get(), keyRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<MobileCheckInCheckOutStatePersister> create(AppModule module, Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> preferenceStoreProvider, Provider<GsonPreferenceConverter<PersistedState>> keyRepositoryProvider) {
    return new ProvidePersistenceFactory(module, preferenceStoreProvider, keyRepositoryProvider);
  }
}
