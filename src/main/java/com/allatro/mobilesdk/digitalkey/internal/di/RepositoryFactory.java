/*
 * Builds the KeyManager from four inputs: the database and keystore made per subcomponent, and the
 * KCS base client and preference store shared from the parent. AllatroSdkModule.provideKeyManager
 * receives them in that order, and a null return becomes a NullPointerException.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient;
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersister;
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager;
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore;
import com.allatro.mobilesdk.digitalkey.internal.persistence.db.MobileSdkDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unscoped factory for KeyManager: every get() calls module.provideKeyManager again. Sharing
 * comes only from the DoubleCheck wrapper the component puts around it.
 */
public final class RepositoryFactory implements Factory<KeyManager> {
  private final AllatroSdkModule module;

  private final Provider<MobileSdkDatabase> mobileSdkDatabaseProvider;

  private final Provider<Keystore> localStorageProvider;

  private final Provider<KcsBaseClient> keyServiceProvider;

  private final Provider<AppInstallPersister> preferenceStoreProvider;

  public RepositoryFactory(
      AllatroSdkModule module,
      Provider<MobileSdkDatabase> mobileSdkDatabaseProvider,
      Provider<Keystore> localStorageProvider,
      Provider<KcsBaseClient> keyServiceProvider,
      Provider<AppInstallPersister> preferenceStoreProvider) {
    // The asserts guard only when assertions are enabled; otherwise a null provider surfaces at
    // get().
    assert module != null;
    this.module = module;
    assert mobileSdkDatabaseProvider != null;
    this.mobileSdkDatabaseProvider = mobileSdkDatabaseProvider;
    assert localStorageProvider != null;
    this.localStorageProvider = localStorageProvider;
    assert keyServiceProvider != null;
    this.keyServiceProvider = keyServiceProvider;
    assert preferenceStoreProvider != null;
    this.preferenceStoreProvider = preferenceStoreProvider;
  }

  @Override
  public KeyManager get() {
    // Arguments are fetched left to right: database, keystore, client, preference store. A first
    // call may create each of them. If any get() throws, the exception passes through, the
    // surrounding DoubleCheck stays empty, and the next call tries again.
    return Preconditions.checkNotNull(
        module.provideKeyManager(
            mobileSdkDatabaseProvider.get(),
            localStorageProvider.get(),
            keyServiceProvider.get(),
            preferenceStoreProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Called once per subcomponent from SdkSubcomponentImpl.initialize, with the module set on that
   * subcomponent's builder.
   */
  public static Factory<KeyManager> create(
      AllatroSdkModule module,
      Provider<MobileSdkDatabase> mobileSdkDatabaseProvider,
      Provider<Keystore> localStorageProvider,
      Provider<KcsBaseClient> keyServiceProvider,
      Provider<AppInstallPersister> preferenceStoreProvider) {
    return new RepositoryFactory(
        module,
        mobileSdkDatabaseProvider,
        localStorageProvider,
        keyServiceProvider,
        preferenceStoreProvider);
  }
}
