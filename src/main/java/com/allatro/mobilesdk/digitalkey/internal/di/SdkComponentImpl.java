/*
 * Wires the SDK's objects in two levels. Builder demands an AppModule, then the parent's
 * initialize wraps each AppModule-backed factory in DoubleCheck, so each object is made at most
 * once per parent and only on first request. sdkBuilder() returns the cached SdkBuilder, which is
 * handed a provider of subcomponent builders. Each subcomponent takes an AllatroSdkModule, caches
 * its own database, keystore, KeyManager, ReservationManager and SDK object, and reaches the
 * parent's shared providers through the enclosing instance. initialize only links providers;
 * objects are built on get().
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allatro.api.client.ApiClient;
import com.allatro.android.archivarius.Archivarius;
import com.allatro.android.logger.LogWriter;
import com.allatro.android.logger.Logger;
import com.allatro.mobilesdk.digitalkey.ApiEnvironment;
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsTicketClient;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.DksClient;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient;
import com.allatro.mobilesdk.digitalkey.internal.api.clients.FolioDownloader;
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersister;
import com.allatro.mobilesdk.digitalkey.internal.persistence.GsonPreferenceConverter;
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager;
import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore;
import com.allatro.mobilesdk.digitalkey.internal.persistence.MobileCheckInCheckOutStatePersister;
import com.allatro.mobilesdk.digitalkey.internal.persistence.PersistedState;
import com.allatro.mobilesdk.digitalkey.internal.persistence.ReservationManager;
import com.allatro.mobilesdk.digitalkey.internal.persistence.db.MobileSdkDatabase;
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkComponentImpl implements SdkBuilderComponent {

  /**
   * Inner class, so it reads the parent's provider fields through SdkComponentImpl.this: clients,
   * preference store and persisters are shared, while its own five providers are cached per
   * subcomponent.
   */
  private final class SdkSubcomponentImpl implements AllatroSdkComponent {
    private Provider<MobileSdkDatabase> databaseProvider;

    private Provider<Keystore> localStorageProvider;

    private Provider<KeyManager> dataStoreProvider;

    private Provider<ReservationManager> keyDaoProvider;

    private Provider<AllatroMobileSdkWithRx> sdkProvider;

    private SdkSubcomponentImpl(SubcomponentBuilderImpl builder) {
      assert builder != null;
      initialize(builder);
    }

    /**
     * Order matters here: create() copies each provider reference it is given, so databaseProvider
     * and localStorageProvider must be assigned before the KeyManager and ReservationManager
     * factories are made, or a null would be stored and fail at get().
     */
    private void initialize(final SubcomponentBuilderImpl builder) {
      this.databaseProvider = DoubleCheck.provider(DatabaseFactory.create(builder.module, SdkComponentImpl.this.contextProvider));
      this.localStorageProvider = DoubleCheck.provider(StorageFactory.create(builder.module, SdkComponentImpl.this.contextProvider));
      this.dataStoreProvider = DoubleCheck.provider(RepositoryFactory.create(builder.module, databaseProvider, localStorageProvider, SdkComponentImpl.this.keyServiceProvider, SdkComponentImpl.this.preferenceStoreProvider));
      // Passing the same databaseProvider here and above gives the KeyManager and
      // ReservationManager of one subcomponent the same MobileSdkDatabase.
      this.keyDaoProvider = DoubleCheck.provider(DaoFactory.create(builder.module, databaseProvider, SdkComponentImpl.this.keyServiceProvider));
      // Example: two subcomponents built under one parent get two SDK objects, two databases and
      // two keystores, but one KcsBaseClient and one AppInstallPersister.
      this.sdkProvider = DoubleCheck.provider(SdkFactory.create(builder.module, SdkComponentImpl.this.contextProvider, SdkComponentImpl.this.keyServiceProvider, SdkComponentImpl.this.keyManagerProvider, SdkComponentImpl.this.apiServiceProvider, dataStoreProvider, localStorageProvider, keyDaoProvider, SdkComponentImpl.this.preferenceStoreProvider, SdkComponentImpl.this.remoteStoreProvider, SdkComponentImpl.this.sessionManagerProvider, SdkComponentImpl.this.sdkOptionsProvider));
    }

    @Override
    public AllatroMobileSdkWithRx allatroMobileSdkWithRx() {
      // The first call builds the whole chain beneath; later calls on this subcomponent return the
      // same instance.
      return sdkProvider.get();
    }
  }

  /**
   * Inner class so that build() can create SdkSubcomponentImpl against this same parent. A fresh
   * one is handed out on each request to subcomponentBuilderProvider.
   */
  private final class SubcomponentBuilderImpl implements AllatroSdkComponent.Builder {
    private AllatroSdkModule module;

    @Override
    public AllatroSdkComponent.Builder allatroSdkModule(AllatroSdkModule module) {
      return assignModule(module);
    }

    @Override
    public AllatroSdkComponent build() {
      // build() fails with IllegalStateException until allatroSdkModule(...) has been called.
      // Calling it twice keeps the last module.
      if (module == null) {
        throw new IllegalStateException(AllatroSdkModule.class.getCanonicalName() + " must be set");
      }
      // The subcomponent reads module only during its initialize, so a later assignModule on this
      // builder does not change it; a second build() yields an independent subcomponent with its
      // own caches.
      return new SdkSubcomponentImpl(this);
    }

    public SubcomponentBuilderImpl assignModule(AllatroSdkModule module) {
      this.module = Preconditions.<AllatroSdkModule>checkNotNull(module);
      return this;
    }
  }

  /**
   * Each field below is assigned once in initialize and then only read; all except
   * subcomponentBuilderProvider are DoubleCheck providers.
   */
  private Provider<AppInstallPersister> preferenceStoreProvider;

  private Provider<Archivarius> archiveProvider;

  private Provider<LogWriter> logProvider;

  private Provider<Logger> loggerProvider;

  private Provider<KcsBaseClient> keyServiceProvider;

  private Provider<AllatroMobileSdkWithRx.Companion.SdkBuilder> sdkBuilderProvider;

  private Provider<ApiClient> ioDispatcherProvider;

  private Provider<DksClient> keyManagerProvider;

  private Provider<ApiClient> backgroundDispatcherProvider;

  private Provider<KcsTicketClient> apiServiceProvider;

  /**
   * Its only use here is as an input to remoteStoreProvider, together with repositoryProvider.
   */
  private Provider<com.f2prateek.rx.preferences2.RxSharedPreferences> imageLoaderProvider;

  private Provider<GsonPreferenceConverter<PersistedState>> repositoryProvider;

  private Provider<MobileCheckInCheckOutStatePersister> remoteStoreProvider;

  private Provider<com.squareup.okhttp.OkHttpClient> okHttpClientProvider;

  private Provider<FolioDownloader> sessionManagerProvider;

  private Provider<ApiEnvironment> sdkOptionsProvider;

  private Provider<AllatroSdkComponent.Builder> subcomponentBuilderProvider;

  private Provider<AllatroSdkCredentialsProvider> sdkConfigProvider;

  private Provider<Context> contextProvider;

  private Provider<ApiClient> dispatcherProvider;

  private Provider<SharedPreferences> sharedPreferencesProvider;

  private Provider<Gson> gsonProvider;

  private SdkComponentImpl(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // A plain Factory, not wrapped in DoubleCheck, so every get() returns a new
    // SubcomponentBuilderImpl and callers never share an assigned module.
    this.subcomponentBuilderProvider = new Factory<AllatroSdkComponent.Builder>() {
      @Override
      public AllatroSdkComponent.Builder get() {
        return new SubcomponentBuilderImpl();
      }
    };
    // Providers are created in dependency order, because each create() captures the fields it
    // receives; for example, keyServiceProvider is set before ProvideRxSdkFactory and every
    // subcomponent receive it.
    this.sdkConfigProvider = DoubleCheck.provider(ProvideSdkConfigFactory.create(builder.appModule));
    this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
    // Three separately cached ApiClient providers exist: dispatcherProvider here, and
    // ioDispatcherProvider and backgroundDispatcherProvider below. Which one a client gets depends
    // only on the line that wires it.
    this.dispatcherProvider = DoubleCheck.provider(ProvideCacheFactory.create(builder.appModule, contextProvider));
    this.sharedPreferencesProvider = DoubleCheck.provider(ProvideSharedPreferencesFactory.create(builder.appModule, contextProvider));
    this.gsonProvider = DoubleCheck.provider(ProvideGsonFactory.create(builder.appModule));
    this.preferenceStoreProvider = DoubleCheck.provider(PreferenceStoreFactory.create(builder.appModule, sharedPreferencesProvider, gsonProvider));
    this.archiveProvider = DoubleCheck.provider(ArchiveFactory.create(builder.appModule, contextProvider, preferenceStoreProvider));
    this.logProvider = DoubleCheck.provider(ProvideLogWriterFactory.create(builder.appModule, archiveProvider));
    this.loggerProvider = DoubleCheck.provider(ProvideLoggerFactory.create(builder.appModule, logProvider));
    this.keyServiceProvider = DoubleCheck.provider(KeyServiceFactory.create(builder.appModule, sdkConfigProvider, dispatcherProvider, loggerProvider));
    this.sdkBuilderProvider = DoubleCheck.provider(ProvideRxSdkFactory.create(builder.appModule, subcomponentBuilderProvider, keyServiceProvider, preferenceStoreProvider, loggerProvider));
    this.ioDispatcherProvider = DoubleCheck.provider(ProvideStorageFactory.create(builder.appModule, contextProvider));
    this.keyManagerProvider = DoubleCheck.provider(KeyManagerFactory.create(builder.appModule, sdkConfigProvider, ioDispatcherProvider, loggerProvider));
    this.backgroundDispatcherProvider = DoubleCheck.provider(ProvideBackupStorageFactory.create(builder.appModule, contextProvider));
    this.apiServiceProvider = DoubleCheck.provider(ProvideRequestHandlerFactory.create(builder.appModule, dispatcherProvider, backgroundDispatcherProvider, sdkConfigProvider, loggerProvider));
    this.imageLoaderProvider = DoubleCheck.provider(ProvidePreferenceStoreFactory.create(builder.appModule, sharedPreferencesProvider));
    this.repositoryProvider = DoubleCheck.provider(ProvideKeyRepositoryFactory.create(builder.appModule, gsonProvider));
    this.remoteStoreProvider = DoubleCheck.provider(ProvidePersistenceFactory.create(builder.appModule, imageLoaderProvider, repositoryProvider));
    this.okHttpClientProvider = DoubleCheck.provider(ProvideEventBusFactory.create(builder.appModule));
    this.sessionManagerProvider = DoubleCheck.provider(ProvideCryptoEngineFactory.create(builder.appModule, gsonProvider, okHttpClientProvider, loggerProvider));
    // keyManagerProvider, apiServiceProvider, remoteStoreProvider, sessionManagerProvider and this
    // one are not used by sdkBuilder(); only subcomponents read them, when creating the SDK
    // object.
    this.sdkOptionsProvider = DoubleCheck.provider(ProvideSdkClientFactory.create(builder.appModule));
  }

  @Override
  public AllatroMobileSdkWithRx.Companion.SdkBuilder sdkBuilder() {
    return sdkBuilderProvider.get();
  }

  /**
   * Entry point of the graph: SdkComponentImpl.builder().setAppModule(module).build(). build()
   * without a module throws IllegalStateException, and a null module is refused earlier with
   * NullPointerException.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public SdkBuilderComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // Every build() makes a new parent with its own caches, so two builds yield two SdkBuilder
      // instances and two KCS base clients.
      return new SdkComponentImpl(this);
    }

    public Builder setAppModule(AppModule appModule) {
      this.appModule = Preconditions.<AppModule>checkNotNull(appModule);
      return this;
    }
  }
}
