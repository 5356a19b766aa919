package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.api.v1.AllatroService;
import com.allatro.gapp.common.api.FolioDownloader;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.keys.activation.ActivationKeys;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.domain.event.IntercomEvent;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.cache.ReservationCache;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link ReservationsRepo}
 */
public final class EventRepositoryFactory implements b.a.b_2 {
  private final AppModule module;

  private final a_2<AllatroService> apiProvider;

  /**
   * Provides an rx.j.d_2 typed on IntercomEvent in both positions. Its value reaches the module as
   * subject.
   */
  private final a_2<rx.j.d_2<IntercomEvent, IntercomEvent>> subjectProvider;

  private final a_2<ReservationCache> historyProvider;

  /**
   * Provides the FolioDownloader, which the static method receives as event.
   */
  private final a_2<FolioDownloader> sessionProvider;

  private final a_2<EnvironmentConfig> configProvider;

  private final a_2<ActivationKeys> keysProvider;

  /**
   * Provides the AllatroMobileSdkInitializer that is passed last to the module, as mobile.
   */
  private final a_2<AllatroMobileSdkInitializer> logProvider;

  public EventRepositoryFactory(
      AppModule module, a_2<AllatroService> apiProvider,
      a_2<rx.j.d_2<IntercomEvent, IntercomEvent>> subjectProvider,
      a_2<ReservationCache> historyProvider,
      a_2<FolioDownloader> sessionProvider,
      a_2<EnvironmentConfig> configProvider,
      a_2<ActivationKeys> keysProvider,
      a_2<AllatroMobileSdkInitializer> logProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.subjectProvider = subjectProvider;
    this.historyProvider = historyProvider;
    this.sessionProvider = sessionProvider;
    this.configProvider = configProvider;
    this.keysProvider = keysProvider;
    this.logProvider = logProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public ReservationsRepo get() {
    // All seven providers are read on every call, in parameter order. No value is kept between
    // calls.
    return provideEventRepository(
        module, apiProvider.b(), subjectProvider.b(),
        historyProvider.b(), sessionProvider.b(),
        configProvider.b(), keysProvider.b(),
        logProvider.b());
  }

  /**
   * Takes the constructor's arguments in the same order and only forwards them.
   */
  public static EventRepositoryFactory create(
      AppModule module,
      a_2<AllatroService> apiProvider, a_2<rx.j.d_2<IntercomEvent, IntercomEvent>> subjectProvider,
      a_2<ReservationCache> historyProvider,
      a_2<FolioDownloader> sessionProvider,
      a_2<EnvironmentConfig> configProvider,
      a_2<ActivationKeys> keysProvider,
      a_2<AllatroMobileSdkInitializer> logProvider) {
    return new EventRepositoryFactory(
        module, apiProvider, subjectProvider,
        historyProvider, sessionProvider,
        configProvider, keysProvider,
        logProvider);
  }

  /**
   * The parameter order here must match module.provideEventRepository: api, subject, store, event,
   * config, keys, mobile. The module's result goes to d_2.a with the null message.
   */
  public static ReservationsRepo provideEventRepository(
      AppModule module,
      AllatroService api,
      rx.j.d_2<IntercomEvent, IntercomEvent> subject,
      ReservationCache store,
      FolioDownloader event,
      EnvironmentConfig config, ActivationKeys keys,
      AllatroMobileSdkInitializer mobile) {
    return d_2.a(
        module.provideEventRepository(api, subject, store, event, config, keys, mobile),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
