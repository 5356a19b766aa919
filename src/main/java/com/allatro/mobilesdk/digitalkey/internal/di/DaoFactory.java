/*
 * Produces a ReservationManager by taking a MobileSdkDatabase and a KcsBaseClient from its
 * providers and passing them to AllatroSdkModule.provideReservationsManager. Nothing is cached
 * here: each get() calls the module again, and one manager per subcomponent comes only from the
 * DoubleCheck wrapper.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient;
import com.allatro.mobilesdk.digitalkey.internal.persistence.ReservationManager;
import com.allatro.mobilesdk.digitalkey.internal.persistence.db.MobileSdkDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaoFactory implements Factory<ReservationManager> {
  private final AllatroSdkModule module;

  private final Provider<MobileSdkDatabase> databaseProvider;

  private final Provider<KcsBaseClient> keyServiceProvider;

  public DaoFactory(
      AllatroSdkModule module,
      Provider<MobileSdkDatabase> databaseProvider,
      Provider<KcsBaseClient> keyServiceProvider) {
    assert module != null;
    this.module = module;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert keyServiceProvider != null;
    this.keyServiceProvider = keyServiceProvider;
  }

  @Override
  public ReservationManager get() {
    // In the component, the database provider is the same DoubleCheck that RepositoryFactory
    // receives, so the ReservationManager and the KeyManager of one subcomponent get one
    // MobileSdkDatabase.
    return Preconditions.checkNotNull(
        module.provideReservationsManager(databaseProvider.get(), keyServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReservationManager> create(
      AllatroSdkModule module,
      Provider<MobileSdkDatabase> databaseProvider,
      Provider<KcsBaseClient> keyServiceProvider) {
    return new DaoFactory(module, databaseProvider, keyServiceProvider);
  }
}
