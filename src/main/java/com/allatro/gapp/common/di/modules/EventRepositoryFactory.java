/*
 * Supplies a ReservationsRepo built by AppModule.provideEventRepository from seven inputs: an
 * ApiService, an rx Subject of IntercomEvent, a ReservationCache, a FolioDownloader, an
 * EnvironmentConfig, a KeyActivationManger and an AllatroMobileSdkInitializer. The constructor and
 * create() only keep the providers. Each get() reads all seven providers once, left to right in
 * field order, and passes the values to the static provideEventRepository, which forwards them to
 * the module unchanged and throws if it returns null. No instance is cached, so every get() yields
 * whatever the module builds at that moment.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.api.v1.ApiService;
import com.allatro.gapp.common.api.FolioDownloader;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.keys.activation.KeyActivationManger;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.cache.ReservationCache;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link ReservationsRepo}
 */
public final class EventRepositoryFactory implements dagger.internal.Factory {
  private final AppModule module;

  private final Provider<ApiService> apiProvider;

  /**
   * Provides an rx.subjects.Subject typed on IntercomEvent in both positions. Its value reaches the module as
   * subject.
   */
  private final Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> subjectProvider;

  /**
   * Supplies the ReservationCache that reaches the module as store.
   */
  private final Provider<ReservationCache> historyProvider;

  /**
   * Supplies the FolioDownloader that reaches the module as event, fourth after api, subject and
   * store.
   */
  private final Provider<FolioDownloader> sessionProvider;

  private final Provider<EnvironmentConfig> configProvider;

  /**
   * Supplies the KeyActivationManger passed sixth, as keys.
   */
  private final Provider<KeyActivationManger> keysProvider;

  /**
   * Provides the AllatroMobileSdkInitializer that is passed last to the module, as mobile.
   */
  private final Provider<AllatroMobileSdkInitializer> logProvider;

  public EventRepositoryFactory(
      AppModule module, Provider<ApiService> apiProvider,
      Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> subjectProvider,
      Provider<ReservationCache> historyProvider,
      Provider<FolioDownloader> sessionProvider,
      Provider<EnvironmentConfig> configProvider,
      Provider<KeyActivationManger> keysProvider,
      Provider<AllatroMobileSdkInitializer> logProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.subjectProvider = subjectProvider;
    this.historyProvider = historyProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.keysProvider = keysProvider;
    this.logProvider = logProvider;
  }

  /**
   * All seven provider reads happen before the module call; if one provider throws, the providers
   * after it are not read and the module is not called.
   */
  public ReservationsRepo get() {
    return provideEventRepository(
        module, apiProvider.get(), subjectProvider.get(),
        historyProvider.get(), sessionProvider.get(),
        configProvider.get(), keysProvider.get(),
        logProvider.get());
  }

  public static EventRepositoryFactory create(
      AppModule module,
      Provider<ApiService> apiProvider, Provider<rx.subjects.Subject<IntercomEvent, IntercomEvent>> subjectProvider,
      Provider<ReservationCache> historyProvider,
      Provider<FolioDownloader> sessionProvider,
      Provider<EnvironmentConfig> configProvider,
      Provider<KeyActivationManger> keysProvider,
      Provider<AllatroMobileSdkInitializer> logProvider) {
    return new EventRepositoryFactory(
        module, apiProvider, subjectProvider,
        historyProvider, sessionProvider,
        configProvider, keysProvider,
        logProvider);
  }

  /**
   * Parameter order matches the module method exactly, so a call with resolved values bypasses the
   * providers; a null result makes checkNotNull throw a NullPointerException with the message
   * below.
   */
  public static ReservationsRepo provideEventRepository(
      AppModule module,
      ApiService api,
      rx.subjects.Subject<IntercomEvent, IntercomEvent> subject,
      ReservationCache store,
      FolioDownloader event,
      EnvironmentConfig config, KeyActivationManger keys,
      AllatroMobileSdkInitializer mobile) {
    return Preconditions.checkNotNull(
        module.provideEventRepository(api, subject, store, event, config, keys, mobile),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
