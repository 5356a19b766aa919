package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.google.b.f_2;
import com.allatro.android.logger.Logger;
import com.allatro.api.v1.AllatroService;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.api.KeyDownloader;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.repo.ContextRepo;
import com.allatro.gapp.repo.cache.EntityRepo;
import com.allatro.gapp.repo.key.KeyRepo;
import javax.a.a_2;

public final class KeyRepoFactory
    implements b_2 {
  private final AppModule module;

  /**
   * The names do not match the types: apiKeyProvider gives the AllatroService, apiConfigProvider the
   * KeyDownloader, networkProvider the AllatroMobileSdkInitializer passed as database, and
   * eventProvider the Analytics.
   */
  private final a_2<AllatroService> apiKeyProvider;

  private final a_2<KeyDownloader> apiConfigProvider;

  private final a_2<EntityRepo> entityRepoProvider;

  private final a_2<f_2> gsonProvider;

  private final a_2<ContextRepo> contextRepoProvider;

  private final a_2<Logger> loggerProvider;

  /**
   * Both logger providers share the Logger type, so swapping them still compiles. loggerProvider
   * feeds downloadLogger and loggerProvider2 feeds installLogger.
   */
  private final a_2<Logger> loggerProvider2;

  private final a_2<AllatroMobileSdkInitializer> networkProvider;

  private final a_2<Analytics> eventProvider;

  @Override
  public Object b() {
    return get();
  }

  public KeyRepoFactory(
      AppModule module,
      a_2<AllatroService> apiKeyProvider,
      a_2<KeyDownloader> apiConfigProvider,
      a_2<EntityRepo> entityRepoProvider,
      a_2<f_2> gsonProvider,
      a_2<ContextRepo> contextRepoProvider,
      a_2<Logger> loggerProvider,
      a_2<Logger> loggerProvider2,
      a_2<AllatroMobileSdkInitializer> networkProvider,
      a_2<Analytics> eventProvider) {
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

  /**
   * All ten dependencies resolve here on each call, left to right, in the exact order
   * provideKeyRepo declares them.
   */
  public KeyRepo get() {
    return provideKeyRepo(
        module,
        apiKeyProvider.b(),
        apiConfigProvider.b(),
        entityRepoProvider.b(),
        gsonProvider.b(),
        contextRepoProvider.b(),
        loggerProvider.b(),
        loggerProvider2.b(),
        networkProvider.b(),
        eventProvider.b());
  }

  /**
   * This uses the same parameter order as the constructor. Keep the two logger arguments aligned
   * when adding or moving one.
   */
  public static KeyRepoFactory create(
      AppModule module,
      a_2<AllatroService> apiKeyProvider,
      a_2<KeyDownloader> apiConfigProvider,
      a_2<EntityRepo> entityRepoProvider,
      a_2<f_2> gsonProvider,
      a_2<ContextRepo> contextRepoProvider,
      a_2<Logger> loggerProvider,
      a_2<Logger> loggerProvider2,
      a_2<AllatroMobileSdkInitializer> networkProvider,
      a_2<Analytics> eventProvider) {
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
      AllatroService allatroService,
      KeyDownloader keyDownloader,
      EntityRepo entityRepo,
      f_2 gson,
      ContextRepo contextRepo,
      Logger downloadLogger,
      Logger installLogger,
      AllatroMobileSdkInitializer database,
      Analytics analytics) {
    return d_2.a(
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
