/*
 * Assembles a KeyRepo from nine dependencies by forwarding them unchanged, in constructor order,
 * to AppModule.provideKeyRepo. The constructor and create() only store the module and providers.
 * get() resolves every provider on each call and hands the values to the static provideKeyRepo,
 * which a caller can also use directly with ready values. The two Logger providers are kept apart
 * only by position, so their order in the constructor decides which one becomes the download
 * logger and which the install logger.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import com.allatro.android.logger.Logger;
import com.allatro.api.v1.ApiService;
import com.allatro.gapp.common.api.KeyDownloader;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.repo.KeyStoreRepo;
import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.common.keys.KeyOperationsScheduler;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.inject.Provider;

public final class KeyRepoFactory
    implements Factory {
  private final AppModule module;

  /**
   * The names do not match the types: apiKeyProvider gives the ApiService, apiConfigProvider the
   * KeyDownloader, networkProvider the AllatroMobileSdkInitializer passed as database, and
   * eventProvider the Analytics.
   */
  private final Provider<ApiService> apiKeyProvider;

  private final Provider<KeyDownloader> apiConfigProvider;

  /**
   * entityRepoProvider yields a RealmProvider, which the module receives as entityRepo.
   */
  private final Provider<RealmProvider> entityRepoProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * contextRepoProvider yields the KeyStoreRepo, the same type ContextRepoFactory builds.
   */
  private final Provider<KeyStoreRepo> contextRepoProvider;

  /**
   * The two Logger fields have the same type and differ only by position. loggerProvider feeds
   * downloadLogger and loggerProvider2 feeds installLogger, so swapping the constructor arguments
   * swaps the two loggers.
   */
  private final Provider<Logger> loggerProvider;

  private final Provider<Logger> loggerProvider2;

  private final Provider<AllatroMobileSdkInitializer> networkProvider;

  /**
   * eventProvider yields a KeyOperationsScheduler, which provideKeyRepo receives under the
   * parameter name analytics.
   */
  private final Provider<KeyOperationsScheduler> eventProvider;

  public KeyRepoFactory(
      AppModule module,
      Provider<ApiService> apiKeyProvider,
      Provider<KeyDownloader> apiConfigProvider,
      Provider<RealmProvider> entityRepoProvider,
      Provider<Gson> gsonProvider,
      Provider<KeyStoreRepo> contextRepoProvider,
      Provider<Logger> loggerProvider,
      Provider<Logger> loggerProvider2,
      Provider<AllatroMobileSdkInitializer> networkProvider,
      Provider<KeyOperationsScheduler> eventProvider) {
    this.module = module;
    this.apiKeyProvider = apiKeyProvider;
    this.apiConfigProvider = apiConfigProvider;
    this.entityRepoProvider = entityRepoProvider;
    this.gsonProvider = gsonProvider;
    this.contextRepoProvider = contextRepoProvider;
    this.loggerProvider = loggerProvider;
    this.loggerProvider2 = loggerProvider2;
    this.networkProvider = networkProvider;
    this.eventProvider = eventProvider;
  }

  public KeyRepo get() {
    // Arguments are evaluated left to right, so the nine providers are queried in declaration
    // order on every call. If any provider throws, the later ones are not reached and no KeyRepo
    // is built.
    return provideKeyRepo(
        module,
        apiKeyProvider.get(),
        apiConfigProvider.get(),
        entityRepoProvider.get(),
        gsonProvider.get(),
        contextRepoProvider.get(),
        loggerProvider.get(),
        loggerProvider2.get(),
        networkProvider.get(),
        eventProvider.get());
  }

  public static KeyRepoFactory create(
      AppModule module,
      Provider<ApiService> apiKeyProvider,
      Provider<KeyDownloader> apiConfigProvider,
      Provider<RealmProvider> entityRepoProvider,
      Provider<Gson> gsonProvider,
      Provider<KeyStoreRepo> contextRepoProvider,
      Provider<Logger> loggerProvider,
      Provider<Logger> loggerProvider2,
      Provider<AllatroMobileSdkInitializer> networkProvider,
      Provider<KeyOperationsScheduler> eventProvider) {
    return new KeyRepoFactory(
        module,
        apiKeyProvider,
        apiConfigProvider,
        entityRepoProvider,
        gsonProvider,
        contextRepoProvider,
        loggerProvider,
        loggerProvider2,
        networkProvider,
        eventProvider);
  }

  /**
   * Returns an instance of KeyRepo.
   */
  public static KeyRepo provideKeyRepo(
      AppModule module,
      ApiService allatroService,
      KeyDownloader keyDownloader,
      RealmProvider entityRepo,
      Gson gson,
      KeyStoreRepo contextRepo,
      Logger downloadLogger,
      Logger installLogger,
      AllatroMobileSdkInitializer database,
      KeyOperationsScheduler analytics) {
    // Arguments reach the module in the same order they were received, and a null KeyRepo from the
    // module causes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideKeyRepo(
            allatroService,
            keyDownloader,
            entityRepo,
            gson,
            contextRepo,
            downloadLogger,
            installLogger,
            database,
            analytics), "Cannot return null from a non-@Nullable @Provides method");
  }
}
