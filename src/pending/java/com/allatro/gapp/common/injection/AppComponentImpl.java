package com.allatro.gapp.common.injection;

import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;

import com.h.a.x;
import com.allatro.api.v1.AllatroService;
import com.allatro.gapp.DownloadReceiver;
import com.allatro.gapp.GuestApplication;
import com.allatro.gapp.ble.BleScanner;
import com.allatro.gapp.common.api.CacaoBaseClient;
import com.allatro.gapp.common.api.KeyDownloader;
import com.allatro.gapp.common.api.WeatherClient;
import com.allatro.gapp.common.db.GuestAppRoomDb;
import com.allatro.gapp.common.fcm.FirebaseInstanceIDServiceImpl;
import com.allatro.gapp.common.fcm.FirebaseMessagingServiceImpl;
import com.allatro.gapp.common.injection.module.AcceptInvitationPresenterFactory;
import com.allatro.gapp.common.injection.module.AccountClientFactory;
import com.allatro.gapp.common.injection.module.AccountServiceFactory;
import com.allatro.gapp.common.injection.module.ActivationStoreFactory;
import com.allatro.gapp.common.injection.module.ActivityFactory;
import com.allatro.gapp.common.di.modules.ActivityModule;
import com.allatro.gapp.common.injection.module.AnalyticsFactory;
import com.allatro.gapp.common.injection.module.AnalyticsManagerFactory;
import com.allatro.gapp.common.di.modules.AnalyticsModule;
import com.allatro.gapp.common.injection.module.ApiEnvironmentFactory;
import com.allatro.gapp.common.di.modules.ApiModule;
import com.allatro.gapp.common.injection.module.AppAboutPresenterFactory;
import com.allatro.gapp.common.injection.module.AppConfigFactory;
import com.allatro.gapp.common.injection.module.AppInstallRepoFactory;
import com.allatro.gapp.common.di.modules.AppNameFactory;
import com.allatro.gapp.common.di.modules.ApplicationModule;
import com.allatro.gapp.common.injection.module.ArchivariusLogWriterFactory;
import com.allatro.gapp.common.injection.module.BleClientFactory;
import com.allatro.gapp.common.injection.module.BleEventHandlerFactory;
import com.allatro.gapp.common.injection.module.BleKeyPresenterFactory;
import com.allatro.gapp.common.injection.module.BleOpenDoorCommandFactory;
import com.allatro.gapp.common.injection.module.BleOperationsFactory;
import com.allatro.gapp.common.di.modules.BleScannerFactory;
import com.allatro.gapp.common.di.modules.BluetoothAdapterFactory;
import com.allatro.gapp.common.injection.module.BrandPackRepoFactory;
import com.allatro.gapp.common.injection.module.BrandPackUtilityFactory;
import com.allatro.gapp.common.di.modules.BroadcastReceiverModule;
import com.allatro.gapp.common.injection.module.BubbleRepoFactory;
import com.allatro.gapp.common.injection.module.CacaoBaseClientFactory;
import com.allatro.gapp.common.injection.module.CacaoClientFactory;
import com.allatro.gapp.common.di.modules.CheckInCommandFactory;
import com.allatro.gapp.common.injection.module.CheckInDataSourceFactory;
import com.allatro.gapp.common.injection.module.CheckInHandlerFactory;
import com.allatro.gapp.common.injection.module.CheckOutCommandFactory;
import com.allatro.gapp.common.di.modules.ClockFactory;
import com.allatro.gapp.common.di.modules.CommandModule;
import com.allatro.gapp.common.injection.module.CompendiumIndexPathCommandFactory;
import com.allatro.gapp.common.di.modules.CompendiumPresenterFactory;
import com.allatro.gapp.common.injection.module.CompendiumUtilityFactory;
import com.allatro.gapp.common.injection.module.CompendiumWebViewRepoFactory;
import com.allatro.gapp.common.di.modules.ConfigModule;
import com.allatro.gapp.common.injection.module.ConnectionCheckerFactory;
import com.allatro.gapp.common.di.modules.ContextFactory;
import com.allatro.gapp.common.di.modules.ContextRepoFactory;
import com.allatro.gapp.common.injection.module.CredentialsProviderFactory;
import com.allatro.gapp.common.injection.module.DebugInfoFetcherFactory;
import com.allatro.gapp.common.di.modules.DiningConfigFactory;
import com.allatro.gapp.common.injection.module.DiningDataObserverFactory;
import com.allatro.gapp.common.injection.module.DownloadCacheFactory;
import com.allatro.gapp.common.injection.module.EditServiceRequestPresenterFactory;
import com.allatro.gapp.common.injection.module.EmailFolioCommandFactory;
import com.allatro.gapp.common.injection.module.EmailFolioErrorRelayFactory;
import com.allatro.gapp.common.di.modules.EnvironmentConfigFactory;
import com.allatro.gapp.common.injection.module.EventSubjectFactory;
import com.allatro.gapp.common.injection.module.EventsIndexPathCommandFactory;
import com.allatro.gapp.common.injection.module.EventsPresenterFactory;
import com.allatro.gapp.common.injection.module.EventsWebViewRepoFactory;
import com.allatro.gapp.common.injection.module.FcmTokenRepoFactory;
import com.allatro.gapp.common.injection.module.FileDownloaderFactory;
import com.allatro.gapp.common.injection.module.FillReservationScreenCommandFactory;
import com.allatro.gapp.common.injection.module.FolioPresenterFactory;
import com.allatro.gapp.common.injection.module.ForbiddenResponseInterceptorFactory;
import com.allatro.gapp.common.injection.module.FormatterFactory;
import com.allatro.gapp.common.injection.module.FragmentModule;
import com.allatro.gapp.common.injection.module.GetWeatherCommandFactory;
import com.allatro.gapp.common.di.modules.GsonFactory;
import com.allatro.gapp.common.injection.module.GuestApplicationFactory;
import com.allatro.gapp.common.injection.module.HomePresenterFactory;
import com.allatro.gapp.common.injection.module.HttpClientFactory;
import com.allatro.gapp.common.injection.module.InjectTokenInterceptorFactory;
import com.allatro.gapp.common.injection.module.KcsBaseClientFactory;
import com.allatro.gapp.common.injection.module.KeyActivationSchedulerFactory;
import com.allatro.gapp.common.injection.module.KeyCacheFactory;
import com.allatro.gapp.common.injection.module.KeyDownloaderFactory;
import com.allatro.gapp.common.injection.module.KeyJobSchedulerWrapperFactory;
import com.allatro.gapp.common.injection.module.KeyLoggerFactory;
import com.allatro.gapp.common.di.modules.KeyManagerFactory;
import com.allatro.gapp.common.di.modules.KeyRepoFactory;
import com.allatro.gapp.common.di.modules.KeyguardManagerFactory;
import com.allatro.gapp.common.injection.module.AllatroFontFactory;
import com.allatro.gapp.common.di.modules.AllatroMobileSdkModule;
import com.allatro.gapp.common.injection.module.AllatroServiceFactory;
import com.allatro.gapp.common.di.modules.LogSinkFactory;
import com.allatro.gapp.common.injection.module.LogWriterFactory;
import com.allatro.gapp.common.di.modules.LoggerFactory;
import com.allatro.gapp.common.injection.module.LoginCommandFactory;
import com.allatro.gapp.common.di.modules.LoginPresenterFactory;
import com.allatro.gapp.common.injection.module.LoginPresenterFactoryFactory;
import com.allatro.gapp.common.injection.module.LogoutCommandFactory;
import com.allatro.gapp.common.injection.module.MainPresenterDataCommandFactory;
import com.allatro.gapp.common.injection.module.MainPresenterFactory;
import com.allatro.gapp.common.injection.module.MapNavigationManagerFactory;
import com.allatro.gapp.common.injection.module.MessageCacheFactory;
import com.allatro.gapp.common.injection.module.MessagesApiFactory;
import com.allatro.gapp.common.injection.module.MessagesPresenterFactory;
import com.allatro.gapp.common.injection.module.MessagesRepoFactory;
import com.allatro.gapp.common.injection.module.MobileSdkInitializerFactory;
import com.allatro.gapp.common.injection.module.MyReservationsPresenterFactory;
import com.allatro.gapp.common.injection.module.NotificationManagerFactory;
import com.allatro.gapp.common.injection.module.PermissionAskRepoFactory;
import com.allatro.gapp.common.di.modules.PresenterModule;
import com.allatro.gapp.common.injection.module.PrimaryDigitalKeyLoggerFactory;
import com.allatro.gapp.common.injection.module.PrimaryDigitalKeyOpenDoorCommandFactory;
import com.allatro.gapp.common.injection.module.PrimaryDigitalKeyPresenterFactory;
import com.allatro.gapp.common.injection.module.PushProcessorCommandFactory;
import com.allatro.gapp.common.injection.module.QuaternaryDigitalKeyLoggerFactory;
import com.allatro.gapp.common.injection.module.QuaternaryDigitalKeyOpenDoorCommandFactory;
import com.allatro.gapp.common.injection.module.QuaternaryDigitalKeyPresenterFactory;
import com.allatro.gapp.common.injection.module.QuinaryDigitalKeyLoggerFactory;
import com.allatro.gapp.common.injection.module.QuinaryDigitalKeyOpenDoorCommandFactory;
import com.allatro.gapp.common.injection.module.QuinaryDigitalKeyPresenterFactory;
import com.allatro.gapp.common.injection.module.RateYourStayRepoFactory;
import com.allatro.gapp.common.injection.module.RealmProviderFactory;
import com.allatro.gapp.common.injection.module.RepositoryModule;
import com.allatro.gapp.common.injection.module.ReservationCacheFactory;
import com.allatro.gapp.common.injection.module.ReservationChangedCommandFactory;
import com.allatro.gapp.common.injection.module.ReservationDetailsPresenterFactory;
import com.allatro.gapp.common.injection.module.ReservationFragmentPresenterFactory;
import com.allatro.gapp.common.injection.module.ReservationsRepoFactory;
import com.allatro.gapp.common.injection.module.RoomDbFactory;
import com.allatro.gapp.common.injection.module.RoomServiceAnalyticsFactory;
import com.allatro.gapp.common.di.modules.RoomServiceFactory;
import com.allatro.gapp.common.injection.module.ScanKeyPresenterFactory;
import com.allatro.gapp.common.injection.module.ScanOpenDoorCommandFactory;
import com.allatro.gapp.common.injection.module.SecondaryDigitalKeyLoggerFactory;
import com.allatro.gapp.common.injection.module.SecondaryDigitalKeyOpenDoorCommandFactory;
import com.allatro.gapp.common.injection.module.SecondaryDigitalKeyPresenterFactory;
import com.allatro.gapp.common.injection.module.ServiceCommentsPresenterFactory;
import com.allatro.gapp.common.injection.module.ServiceLoadingPresenterFactory;
import com.allatro.gapp.common.di.modules.ServiceModule;
import com.allatro.gapp.common.injection.module.ServiceRequestDetailsPresenterFactory;
import com.allatro.gapp.common.injection.module.ServiceRequestRepoFactory;
import com.allatro.gapp.common.injection.module.ServiceRequestSchedulerFactory;
import com.allatro.gapp.common.injection.module.ServicesPresenterFactory;
import com.allatro.gapp.common.di.modules.SettingsPresenterFactory;
import com.allatro.gapp.common.di.modules.SharedPreferencesFactory;
import com.allatro.gapp.common.injection.module.StaticDocLoaderFactory;
import com.allatro.gapp.common.injection.module.StaticDocWebViewPresenterFactory;
import com.allatro.gapp.common.injection.module.StringPreferenceFactory;
import com.allatro.gapp.common.injection.module.SubmitServicePresenterFactory;
import com.allatro.gapp.common.injection.module.SupportPresenterFactory;
import com.allatro.gapp.common.injection.module.SwithReservationOnPushMessageCommandFactory;
import com.allatro.gapp.common.injection.module.TertiaryDigitalKeyLoggerFactory;
import com.allatro.gapp.common.injection.module.TertiaryDigitalKeyOpenDoorCommandFactory;
import com.allatro.gapp.common.injection.module.TertiaryDigitalKeyPresenterFactory;
import com.allatro.gapp.common.di.modules.ThreadHelperFactory;
import com.allatro.gapp.common.injection.module.TicketClientFactory;
import com.allatro.gapp.common.injection.module.TicketServiceFactory;
import com.allatro.gapp.common.injection.module.TokenRepoFactory;
import com.allatro.gapp.common.injection.module.UserCacheFactory;
import com.allatro.gapp.common.injection.module.UserRepoFactory;
import com.allatro.gapp.common.injection.module.UtilModule;
import com.allatro.gapp.common.injection.module.WeatherClientFactory;
import com.allatro.gapp.common.injection.module.WeatherFetcherFactory;
import com.allatro.gapp.common.injection.module.WeatherRepoFactory;
import com.allatro.gapp.common.injection.module.WorkManagerWrapperFactory;
import com.allatro.gapp.common.injection.module.ZipDownloaderFactory;
import com.allatro.gapp.common.keys.activation.KeyActivationWorker;
import com.allatro.gapp.common.keys.activation.WorkManagerWrapper;
import com.allatro.gapp.domain.AppNotificationManager;
import com.allatro.gapp.repo.ContextRepo;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.WeatherRepo;
import com.allatro.gapp.repo.WebViewRepo;
import com.allatro.gapp.repo.cache.UserCache;
import com.allatro.gapp.repo.command.checkin.CheckInCommand;
import com.allatro.gapp.ui.ble.DigitalKeyActivity;
import com.allatro.gapp.ui.compendium.CompendiumActivity;
import com.allatro.gapp.ui.compendium.CompendiumFragment;
import com.allatro.gapp.ui.compendium.EventsFragment;
import com.allatro.gapp.ui.customviews.DetailsNavView;
import com.allatro.gapp.ui.dining.DiningLoadingActivity;
import com.allatro.gapp.ui.folio.FolioActivity;
import com.allatro.gapp.ui.home.MainActivity;
import com.allatro.gapp.ui.key.digitalkey.HowToUseDigitalKeyActivity;
import com.allatro.gapp.ui.login.LoginActivity;
import com.allatro.gapp.ui.reservation.details.ReservationDetailsActivity;
import com.allatro.gapp.ui.reservation.list.MyReservationsFragment;
import com.allatro.gapp.ui.services.ServiceLoadingActivity;
import com.allatro.gapp.ui.services.details.ServiceRequestDetailsActivity;
import com.allatro.gapp.ui.services.submit.SubmitServiceActivity;
import com.allatro.gapp.ui.settings.AppAboutActivity;
import com.allatro.gapp.ui.settings.SupportActivity;
import com.allatro.gapp.ui.settings.webview.StaticDocWebViewActivity;
import com.allatro.gapp.ui.survey.SurveyActivity;
import com.allatro.gapp.util.ZipDownloader;
import com.allatro.plugins.helper.Affiliate;
import com.allatro.plugins.helper.ApiEndpointProvider;
import com.allatro.roomservice.RoomService;
import com.squareup.a.r;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

/**
 * Application-wide dependency graph: builds the providers once and injects them into
 * the application, activities, fragments, services, receivers, views and plugins.
 */
public final class AppComponentImpl implements ApplicationComponent {
  /**
   * Each provider field is assigned exactly once, in initialize, and no other code in this class
   * reassigns it.
   */
  private Provider<com.allatro.gapp.common.api.CacaoClient> cacaoClientProvider;
  private Provider<KeyDownloader> keyDownloaderProvider;
  private Provider<com.allatro.gapp.repo.cache.KeyCache> keyCacheProvider;
  private Provider<com.allatro.android.logger.ArchivariusLogWriter> archivariusLogWriterProvider;
  private Provider<com.allatro.android.logger.LogWriter> logWriterProvider;
  private Provider<com.allatro.android.logger.Logger> loggerProvider;
  private Provider<ContextRepo> contextRepoProvider;
  private Provider<com.allatro.android.logger.Logger> keyLoggerProvider;
  private Provider<UserCache> userCacheProvider;
  private Provider<UserRepo> userRepoProvider;
  private Provider<com.allatro.mobilesdk.digitalkey.ApiEnvironment> apiEnvironmentProvider;
  private Provider<com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider> credentialsProvider;
  private Provider<com.allatro.android.logger.LogSink> logSinkProvider;
  private Provider<com.allatro.gapp.repo.FcmTokenRepo> fcmTokenRepoProvider;
  private Provider<com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer> mobileSdkInitializerProvider;
  private Provider<com.allatro.gapp.repo.key.KeyRepo> keyRepoProvider;
  private Provider<com.allatro.gapp.common.keys.activation.ActivationStore> activationStoreProvider;
  private Provider<WorkManagerWrapper> workManagerWrapperProvider;
  private Provider<com.allatro.gapp.common.keys.activation.KeyActivationScheduler> keyActivationSchedulerProvider;
  private Provider<ReservationsRepo> reservationsRepoProvider;
  private Provider<CacaoBaseClient> cacaoBaseClientProvider;
  private Provider<com.allatro.api.v1.cacao.MessagesApi> messagesApiProvider;
  private Provider<com.allatro.gapp.repo.cache.MessageCache> messageCacheProvider;
  private Provider<MessagesRepo> messagesRepoProvider;
  private Provider<com.allatro.gapp.repo.AppInstallRepo> appInstallRepoProvider;
  private Provider<String> appNameProvider;
  private Provider<CheckInCommand> checkInCommandProvider;
  private Provider<com.allatro.gapp.ui.customviews.AllatroFont> allatroFontProvider;
  private Provider<WeatherClient> weatherClientProvider;
  private Provider<com.allatro.weather.WeatherFetcher> weatherFetcherProvider;
  private Provider<com.allatro.gapp.repo.command.GetWeatherCommand> getWeatherCommandProvider;
  private Provider<WeatherRepo> weatherRepoProvider;
  private Provider<com.allatro.gapp.util.CompendiumUtility> compendiumUtilityProvider;
  private Provider<WebViewRepo> compendiumWebViewRepoProvider;
  private Provider<WebViewRepo> eventsWebViewRepoProvider;
  private Provider<com.allatro.gapp.domain.MapNavigationManager> mapNavigationManagerProvider;
  private Provider<AppNotificationManager> notificationManagerProvider;
  private Provider<x> bleClientProvider;
  private Provider<BluetoothAdapter> bluetoothAdapterProvider;
  private Provider<com.allatro.gapp.ble.BleObservables> bleObservablesProvider;
  private Provider<com.allatro.gapp.ble.BleOperations> bleOperationsProvider;
  private Provider<BleScanner> bleScannerProvider;
  private Provider<com.allatro.android.logger.Logger> primaryDigitalKeyLoggerProvider;
  private Provider<com.allatro.android.logger.Logger> secondaryDigitalKeyLoggerProvider;
  private Provider<com.allatro.android.logger.Logger> tertiaryDigitalKeyLoggerProvider;
  private Provider<com.allatro.android.logger.Logger> quaternaryDigitalKeyLoggerProvider;
  private Provider<com.allatro.android.logger.Logger> quinaryDigitalKeyLoggerProvider;
  private Provider<com.allatro.gapp.ui.messages.jobs.ServiceRequestScheduler> serviceRequestSchedulerProvider;
  private Provider<com.allatro.gapp.common.dining.DiningDataObserver> diningDataObserverProvider;
  private Provider<com.allatro.gapp.util.DebugInfoFetcher> debugInfoFetcherProvider;
  private Provider<com.b.a.a.b_2<String>> stringPreferenceProvider;
  private Provider<com.allatro.gapp.common.api.TicketClient> ticketClientProvider;
  private Provider<com.allatro.api.v1.ticket.TicketService> ticketServiceProvider;
  private Provider<ServiceRequestRepo> serviceRequestRepoProvider;
  private Provider<com.allatro.gapp.repo.BubbleRepo> bubbleRepoProvider;
  private Provider<com.allatro.gapp.common.api.ConnectionChecker> connectionCheckerProvider;
  private Provider<com.allatro.gapp.repo.command.PermissionAskRepo> permissionAskRepoProvider;
  private Provider<com.allatro.gapp.common.keys.KeyJobSchedulerWrapper> keyJobSchedulerWrapperProvider;
  private Provider<com.allatro.gapp.common.keys.KeyManager> keyManagerProvider;
  private Provider<com.e.b.c_2<com.allatro.gapp.repo.command.EmailFolioCommand.EmailFolioError>> emailFolioErrorRelayProvider;
  private Provider<com.allatro.gapp.ui.login.LoginPresenter.Factory> loginPresenterFactoryProvider;
  private Provider<com.allatro.gapp.ui.settings.webview.StaticDocLoader> staticDocLoaderProvider;
  private Provider<com.allatro.gapp.repo.command.CheckOutCommand> checkOutCommandProvider;
  private Provider<com.allatro.gapp.repo.command.EmailFolioCommand> emailFolioCommandProvider;
  private Provider<com.allatro.gapp.repo.RateYourStayRepo> rateYourStayRepoProvider;
  private Provider<com.allatro.gapp.repo.cache.DownloadCache> downloadCacheProvider;
  private Provider<ZipDownloader> zipDownloaderProvider;
  private Provider<com.allatro.gapp.util.ThreadHelper> threadHelperProvider;
  private Provider<com.allatro.gapp.util.BrandPackUtility> brandPackUtilityProvider;
  private Provider<com.allatro.gapp.util.FileDownloader> fileDownloaderProvider;
  private Provider<com.allatro.gapp.repo.BrandPackRepo> brandPackRepoProvider;
  private Provider<GuestAppRoomDb> roomDbProvider;
  private Provider<com.allatro.gapp.repo.command.checkin.db.CheckInDataSource> checkInDataSourceProvider;
  private Provider<com.allatro.gapp.repo.command.checkin.CheckInHandler> checkInHandlerProvider;
  private Provider<com.allatro.gapp.common.config.EnvironmentConfig> environmentConfigProvider;
  private Provider<Context> contextProvider;
  private Provider<com.allatro.gapp.common.config.AppConfig> appConfigProvider;
  private Provider<com.allatro.gapp.analytics.AnalyticsManager> analyticsManagerProvider;
  private Provider<com.allatro.gapp.analytics.Analytics> analyticsProvider;
  private Provider<GuestApplication> guestApplicationProvider;
  private Provider<com.allatro.roomservice.analytics.RoomServiceAnalytics> roomServiceAnalyticsProvider;
  private Provider<com.allatro.gapp.common.dining.DiningConfig> diningConfigProvider;
  private Provider<com.allatro.gapp.common.api.AccountClient> accountClientProvider;
  private Provider<com.allatro.api.v1.account.AccountService> accountServiceProvider;
  private Provider<org.d.a.a_2> clockProvider;
  private Provider<SharedPreferences> sharedPreferencesProvider;
  private Provider<TokenRepo> tokenRepoProvider;
  private Provider<com.allatro.gapp.common.api.InjectTokenInterceptor> injectTokenInterceptorProvider;
  private Provider<RoomService> roomServiceProvider;
  private Provider<rx.j.d_2<com.allatro.gapp.domain.event.IntercomEvent, com.allatro.gapp.domain.event.IntercomEvent>> eventSubjectProvider;
  private Provider<com.allatro.gapp.common.api.ForbiddenResponseInterceptor> forbiddenResponseInterceptorProvider;
  private Provider<r> httpClientProvider;
  private Provider<com.allatro.gapp.common.api.KcsBaseClient> kcsBaseClientProvider;
  private Provider<AllatroService> allatroServiceProvider;
  private Provider<com.google.gson.Gson> gsonProvider;
  private Provider<com.allatro.gapp.common.db.RealmProvider> realmProviderProvider;
  private Provider<com.allatro.gapp.repo.cache.ReservationCache> reservationCacheProvider;
  /**
   * These three modules are read on every presenter or command request, not only during
   * initialize.
   */
  private final CommandModule commandModule;
  private final PresenterModule presenterModule;
  private final UtilModule utilModule;

  /**
   * Only command, presenter and util modules are kept as fields. The per-request get methods read
   * them after construction; the other modules are needed only while initialize wires the
   * providers.
   */
  private AppComponentImpl(ApplicationModule applicationModule, ApiModule apiModule, PresenterModule presenterModule,
      RepositoryModule repositoryModule, CommandModule commandModule, UtilModule utilModule,
      AnalyticsModule analyticsModule, ConfigModule configModule, AllatroMobileSdkModule allatroMobileSdkModule) {
    this.commandModule = commandModule;
    this.presenterModule = presenterModule;
    this.utilModule = utilModule;
    initialize(applicationModule, apiModule, presenterModule, repositoryModule, commandModule, utilModule, analyticsModule,
        configModule, allatroMobileSdkModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Unscoped: each call builds a new PushProcessorCommand. The application and every
   * FirebaseMessagingServiceImpl injection get separate commands. They share the scoped event
   * subject and repositories.
   */
  private com.allatro.gapp.repo.command.PushProcessorCommand getPushProcessorCommand() {
    return PushProcessorCommandFactory.provide(commandModule, eventSubjectProvider.get(), reservationsRepoProvider.get(),
        messagesRepoProvider.get(), keyRepoProvider.get(), environmentConfigProvider.get());
  }

  private com.allatro.gapp.repo.command.MainPresenterDataCommand getMainPresenterDataCommand() {
    return MainPresenterDataCommandFactory.provide(commandModule, tokenRepoProvider.get(), userRepoProvider.get(),
        reservationsRepoProvider.get(), appConfigProvider.get());
  }

  private com.allatro.gapp.repo.command.ReservationChangedCommand getReservationChangedCommand() {
    return ReservationChangedCommandFactory.provide(commandModule, reservationsRepoProvider.get(), bubbleRepoProvider.get(),
        serviceRequestRepoProvider.get(), eventSubjectProvider.get());
  }

  /**
   * Calls getReservationChangedCommand, so this command holds its own ReservationChangedCommand.
   * That instance is distinct from the ones given to the reservation list and accept-invitation
   * presenters.
   */
  private com.allatro.gapp.repo.command.SwithReservationOnPushMessageCommand getSwithReservationOnPushMessageCommand() {
    return SwithReservationOnPushMessageCommandFactory.provide(commandModule, reservationsRepoProvider.get(),
        getReservationChangedCommand());
  }

  /**
   * Presenters from these get methods are never cached. Every injection builds a new one, so a
   * recreated screen gets a fresh presenter over the same scoped repositories.
   */
  private com.allatro.gapp.ui.home.MainPresenter getMainPresenter() {
    return MainPresenterFactory.provide(presenterModule, tokenRepoProvider.get(), userRepoProvider.get(),
        reservationsRepoProvider.get(), eventSubjectProvider.get(), getMainPresenterDataCommand(),
        getSwithReservationOnPushMessageCommand(), connectionCheckerProvider.get(), permissionAskRepoProvider.get(),
        keyRepoProvider.get(), loggerProvider.get(), debugInfoFetcherProvider.get(), keyManagerProvider.get());
  }

  private com.allatro.gapp.repo.command.LoginCommand getLoginCommand() {
    return LoginCommandFactory.provide(commandModule, tokenRepoProvider.get(), userRepoProvider.get(), clockProvider.get(),
        mobileSdkInitializerProvider.get());
  }

  private com.allatro.gapp.ui.login.LoginPresenter getLoginPresenter() {
    return LoginPresenterFactory.provide(presenterModule, getLoginCommand(), environmentConfigProvider.get(),
        connectionCheckerProvider.get(), loginPresenterFactoryProvider.get(), analyticsProvider.get());
  }

  private com.allatro.gapp.ui.services.submit.SubmitServicePresenter getSubmitServicePresenter() {
    return SubmitServicePresenterFactory.provide(presenterModule, serviceRequestRepoProvider.get(),
        reservationsRepoProvider.get(), analyticsProvider.get());
  }

  private com.allatro.gapp.ui.services.details.ServiceRequestDetailsPresenter getServiceRequestDetailsPresenter() {
    return ServiceRequestDetailsPresenterFactory.provide(presenterModule, serviceRequestRepoProvider.get(),
        reservationsRepoProvider.get());
  }

  private com.allatro.gapp.ui.settings.webview.StaticDocWebViewPresenter getStaticDocWebViewPresenter() {
    return StaticDocWebViewPresenterFactory.provide(presenterModule, tokenRepoProvider.get(), staticDocLoaderProvider.get());
  }

  private com.allatro.gapp.ui.settings.SupportPresenter getSupportPresenter() {
    return SupportPresenterFactory.provide(presenterModule, analyticsProvider.get(), environmentConfigProvider.get());
  }

  /**
   * environmentConfigProvider is passed twice. Because it is scoped, both arguments are the same
   * EnvironmentConfig instance.
   */
  private com.allatro.gapp.ui.settings.AppAboutPresenter getAppAboutPresenter() {
    return AppAboutPresenterFactory.provide(presenterModule, environmentConfigProvider.get(), analyticsProvider.get(),
        environmentConfigProvider.get(), mobileSdkInitializerProvider.get());
  }

  private com.allatro.gapp.ui.folio.FolioPresenter getFolioPresenter() {
    return FolioPresenterFactory.provide(presenterModule, reservationsRepoProvider.get(), userRepoProvider.get(),
        checkOutCommandProvider.get(), emailFolioCommandProvider.get());
  }

  private com.allatro.gapp.ui.services.ServiceLoadingPresenter getServiceLoadingPresenter() {
    return ServiceLoadingPresenterFactory.provide(presenterModule, reservationsRepoProvider.get(),
        serviceRequestRepoProvider.get());
  }

  private com.allatro.gapp.ui.home.HomePresenter getHomePresenter() {
    return HomePresenterFactory.provide(presenterModule, reservationsRepoProvider.get(), brandPackRepoProvider.get(),
        messagesRepoProvider.get(), appConfigProvider.get(), eventSubjectProvider.get());
  }

  private com.allatro.gapp.repo.command.FillReservationScreenCommand getFillReservationScreenCommand() {
    return FillReservationScreenCommandFactory.provide(commandModule, reservationsRepoProvider.get(), userRepoProvider.get(),
        brandPackRepoProvider.get());
  }

  private com.allatro.gapp.ui.reservation.home.ReservationFragmentPresenter getReservationFragmentPresenter() {
    // FormatterFactory.provide is called directly, so every presenter built here gets a new
    // formatter. getMessagesPresenter does the same.
    return ReservationFragmentPresenterFactory.provide(presenterModule, getFillReservationScreenCommand(),
        bubbleRepoProvider.get(), serviceRequestRepoProvider.get(), analyticsProvider.get(), reservationsRepoProvider.get(),
        checkInCommandProvider.get(), checkOutCommandProvider.get(), messagesRepoProvider.get(),
        FormatterFactory.provide(utilModule), rateYourStayRepoProvider.get(), keyRepoProvider.get(),
        eventSubjectProvider.get(), keyActivationSchedulerProvider.get(), reservationCacheProvider.get(),
        environmentConfigProvider.get());
  }

  private com.allatro.gapp.ui.reservation.list.MyReservationsPresenter getMyReservationsPresenter() {
    return MyReservationsPresenterFactory.provide(presenterModule, reservationsRepoProvider.get(), userRepoProvider.get(),
        getReservationChangedCommand(), eventSubjectProvider.get(), keyRepoProvider.get(), appConfigProvider.get());
  }

  private com.allatro.gapp.ui.services.list.ServicesPresenter getServicesPresenter() {
    return ServicesPresenterFactory.provide(presenterModule, reservationsRepoProvider.get(), serviceRequestRepoProvider.get(),
        eventSubjectProvider.get(), analyticsProvider.get());
  }

  private com.allatro.gapp.ui.reservation.accept.AcceptInvitationPresenter getAcceptInvitationPresenter() {
    return AcceptInvitationPresenterFactory.provide(presenterModule, reservationsRepoProvider.get(),
        getReservationChangedCommand(), analyticsProvider.get());
  }

  private com.allatro.gapp.repo.command.WebViewIndexPathCommand getCompendiumIndexPathCommand() {
    return CompendiumIndexPathCommandFactory.provide(commandModule, compendiumWebViewRepoProvider.get());
  }

  private com.allatro.gapp.repo.command.WebViewIndexPathCommand getEventsIndexPathCommand() {
    return EventsIndexPathCommandFactory.provide(commandModule, eventsWebViewRepoProvider.get());
  }

  private com.allatro.gapp.ui.reservation.details.ReservationDetailsPresenter getReservationDetailsPresenter() {
    return ReservationDetailsPresenterFactory.provide(presenterModule, reservationsRepoProvider.get(),
        weatherRepoProvider.get(), getCompendiumIndexPathCommand(), getEventsIndexPathCommand(), analyticsProvider.get(),
        mapNavigationManagerProvider.get(), appConfigProvider.get());
  }

  /**
   * Takes the token, user, service request, reservations, bubble, key, messages and context
   * repositories. It also takes the notification manager, download cache, SDK initializer,
   * activation store and check-in handler. Each is the same scoped instance the rest of the app
   * uses.
   */
  private com.allatro.gapp.repo.command.LogoutCommand getLogoutCommand() {
    return LogoutCommandFactory.provide(commandModule, tokenRepoProvider.get(), userRepoProvider.get(),
        serviceRequestRepoProvider.get(), reservationsRepoProvider.get(), bubbleRepoProvider.get(), keyRepoProvider.get(),
        messagesRepoProvider.get(), contextRepoProvider.get(), notificationManagerProvider.get(),
        downloadCacheProvider.get(), mobileSdkInitializerProvider.get(), activationStoreProvider.get(),
        checkInHandlerProvider.get());
  }

  private com.allatro.gapp.ui.settings.SettingsPresenter getSettingsPresenter() {
    return SettingsPresenterFactory.provide(presenterModule, getLogoutCommand(), analyticsProvider.get(),
        environmentConfigProvider.get(), appInstallRepoProvider.get(), loggerProvider.get());
  }

  private com.allatro.gapp.ui.services.details.binding.EditServiceRequestPresenter getEditServiceRequestPresenter() {
    return EditServiceRequestPresenterFactory.provide(presenterModule, serviceRequestRepoProvider.get(),
        reservationsRepoProvider.get(), messagesRepoProvider.get(), analyticsProvider.get());
  }

  private com.allatro.gapp.ui.services.details.injection.ServiceCommentsPresenter getServiceCommentsPresenter() {
    return ServiceCommentsPresenterFactory.provide(presenterModule, userRepoProvider.get(), serviceRequestRepoProvider.get(),
        reservationsRepoProvider.get(), messagesRepoProvider.get());
  }

  private com.allatro.gapp.ui.compendium.base.CordovaViewPresenter getCompendiumPresenter() {
    return CompendiumPresenterFactory.provide(presenterModule, getCompendiumIndexPathCommand());
  }

  private com.allatro.gapp.ui.compendium.base.CordovaViewPresenter getEventsPresenter() {
    return EventsPresenterFactory.provide(presenterModule, getEventsIndexPathCommand());
  }

  /**
   * Each call makes a new KeyguardManager lookup from contextProvider's Context. Only
   * getBleEventHandler calls it.
   */
  private KeyguardManager getKeyguardManager() {
    return KeyguardManagerFactory.provide(utilModule, contextProvider.get());
  }

  private com.allatro.gapp.ui.ble.BleEventHandler getBleEventHandler() {
    return BleEventHandlerFactory.provide(presenterModule, analyticsProvider.get(), getKeyguardManager());
  }

  /**
   * The BLE and scan open-door commands log through keyLoggerProvider. The ranked digital key
   * commands log through their own ranked loggers.
   */
  private com.allatro.gapp.repo.command.opendoor.BleOpenDoorCommand getBleOpenDoorCommand() {
    return BleOpenDoorCommandFactory.provide(commandModule, keyRepoProvider.get(), bleOperationsProvider.get(),
        analyticsProvider.get(), keyLoggerProvider.get());
  }

  /**
   * Receives loggerProvider and then keyLoggerProvider. Both are Logger, so swapping the two
   * arguments compiles unnoticed. The scan presenter below takes them in the same order.
   */
  private com.allatro.gapp.ui.key.KeyFragmentPresenter getBleKeyPresenter() {
    return BleKeyPresenterFactory.provide(presenterModule, getBleOpenDoorCommand(), analyticsProvider.get(),
        reservationsRepoProvider.get(), keyRepoProvider.get(), loggerProvider.get(), keyLoggerProvider.get());
  }

  private com.allatro.gapp.repo.command.opendoor.ScanOpenDoorCommand getScanOpenDoorCommand() {
    return ScanOpenDoorCommandFactory.provide(commandModule, reservationsRepoProvider.get(), keyRepoProvider.get(),
        bleOperationsProvider.get(), bleScannerProvider.get(), analyticsProvider.get(), keyLoggerProvider.get());
  }

  private com.allatro.gapp.ui.key.KeyFragmentPresenter getScanKeyPresenter() {
    return ScanKeyPresenterFactory.provide(presenterModule, getScanOpenDoorCommand(), analyticsProvider.get(),
        reservationsRepoProvider.get(), keyRepoProvider.get(), loggerProvider.get(), keyLoggerProvider.get());
  }

  private com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand getPrimaryDigitalKeyOpenDoorCommand() {
    return PrimaryDigitalKeyOpenDoorCommandFactory.provide(commandModule, keyRepoProvider.get(),
        primaryDigitalKeyLoggerProvider.get());
  }

  private com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter getPrimaryDigitalKeyPresenter() {
    return PrimaryDigitalKeyPresenterFactory.provide(presenterModule, getPrimaryDigitalKeyOpenDoorCommand(),
        analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(),
        primaryDigitalKeyLoggerProvider.get());
  }

  private com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand getSecondaryDigitalKeyOpenDoorCommand() {
    return SecondaryDigitalKeyOpenDoorCommandFactory.provide(commandModule, keyRepoProvider.get(),
        secondaryDigitalKeyLoggerProvider.get());
  }

  private com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter getSecondaryDigitalKeyPresenter() {
    return SecondaryDigitalKeyPresenterFactory.provide(presenterModule, getSecondaryDigitalKeyOpenDoorCommand(),
        analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(),
        secondaryDigitalKeyLoggerProvider.get());
  }

  private com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand getTertiaryDigitalKeyOpenDoorCommand() {
    return TertiaryDigitalKeyOpenDoorCommandFactory.provide(commandModule, keyRepoProvider.get(),
        tertiaryDigitalKeyLoggerProvider.get());
  }

  private com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter getTertiaryDigitalKeyPresenter() {
    return TertiaryDigitalKeyPresenterFactory.provide(presenterModule, getTertiaryDigitalKeyOpenDoorCommand(),
        analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(),
        tertiaryDigitalKeyLoggerProvider.get());
  }

  private com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand getQuaternaryDigitalKeyOpenDoorCommand() {
    return QuaternaryDigitalKeyOpenDoorCommandFactory.provide(commandModule, keyRepoProvider.get(),
        quaternaryDigitalKeyLoggerProvider.get());
  }

  private com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter getQuaternaryDigitalKeyPresenter() {
    return QuaternaryDigitalKeyPresenterFactory.provide(presenterModule, getQuaternaryDigitalKeyOpenDoorCommand(),
        analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(),
        quaternaryDigitalKeyLoggerProvider.get());
  }

  private com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand getQuinaryDigitalKeyOpenDoorCommand() {
    return QuinaryDigitalKeyOpenDoorCommandFactory.provide(commandModule, keyRepoProvider.get(),
        quinaryDigitalKeyLoggerProvider.get());
  }

  private com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter getQuinaryDigitalKeyPresenter() {
    return QuinaryDigitalKeyPresenterFactory.provide(presenterModule, getQuinaryDigitalKeyOpenDoorCommand(),
        analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(),
        quinaryDigitalKeyLoggerProvider.get());
  }

  private com.allatro.gapp.ui.messages.MessagesPresenter getMessagesPresenter() {
    return MessagesPresenterFactory.provide(presenterModule, reservationsRepoProvider.get(), messagesRepoProvider.get(),
        FormatterFactory.provide(utilModule), analyticsProvider.get(), serviceRequestSchedulerProvider.get());
  }

  private void initialize(ApplicationModule applicationModule, ApiModule apiModule, PresenterModule presenterModule,
      RepositoryModule repositoryModule, CommandModule commandModule, UtilModule utilModule,
      AnalyticsModule analyticsModule, ConfigModule configModule, AllatroMobileSdkModule allatroMobileSdkModule) {
    // Providers here are assigned in dependency order, and that order is required. Each create
    // call reads the field's value at that moment, so a provider must be assigned before any later
    // line passes it on. If a line moves above the line that assigns one of its inputs, that
    // factory receives null, and the failure only shows when the dependant is first requested.
    // DoubleCheck.provider builds its instance on the first get() and returns that same instance
    // afterwards. It locks so that concurrent first calls still produce one instance.
    environmentConfigProvider = DoubleCheck.provider(EnvironmentConfigFactory.create(configModule));
    contextProvider = DoubleCheck.provider(ContextFactory.create(applicationModule));
    appConfigProvider = DoubleCheck.provider(AppConfigFactory.create(configModule));
    analyticsManagerProvider = DoubleCheck.provider(
        AnalyticsManagerFactory.create(analyticsModule, contextProvider, appConfigProvider));
    // Analytics and room-service analytics are built over one shared AnalyticsManager.
    analyticsProvider = DoubleCheck.provider(AnalyticsFactory.create(analyticsModule, analyticsManagerProvider));
    guestApplicationProvider = DoubleCheck.provider(GuestApplicationFactory.create(applicationModule));
    roomServiceAnalyticsProvider = DoubleCheck.provider(
        RoomServiceAnalyticsFactory.create(analyticsModule, analyticsManagerProvider, contextProvider));
    diningConfigProvider = DoubleCheck.provider(DiningConfigFactory.create(applicationModule));
    // The account client takes neither the shared HTTP client nor the token interceptor, so the
    // token repository can be built from it first. Both interceptors below take tokenRepoProvider.
    // Routing the account client through either of them would make the token repository depend on
    // itself.
    accountClientProvider = DoubleCheck.provider(
        AccountClientFactory.create(apiModule, contextProvider, environmentConfigProvider));
    accountServiceProvider = DoubleCheck.provider(AccountServiceFactory.create(apiModule, accountClientProvider));
    clockProvider = DoubleCheck.provider(ClockFactory.create(applicationModule));
    sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(applicationModule));
    // One scoped token repository. The token interceptor, the forbidden-response interceptor, the
    // SDK credentials provider, the static doc presenter and several presenters all read this
    // instance, so they all see the same token state.
    tokenRepoProvider = DoubleCheck.provider(TokenRepoFactory.create(repositoryModule, accountServiceProvider,
        environmentConfigProvider, clockProvider, sharedPreferencesProvider));
    injectTokenInterceptorProvider = DoubleCheck.provider(
        InjectTokenInterceptorFactory.create(apiModule, tokenRepoProvider, clockProvider));
    // Room service takes the token interceptor, so it must come after tokenRepo and the
    // interceptor.
    roomServiceProvider = DoubleCheck.provider(RoomServiceFactory.create(applicationModule, guestApplicationProvider,
        environmentConfigProvider, roomServiceAnalyticsProvider, diningConfigProvider, injectTokenInterceptorProvider));
    // One scoped event subject. The reservations repo, the check-out and push commands and several
    // presenters all receive this instance, so events published by one reach the others.
    eventSubjectProvider = DoubleCheck.provider(EventSubjectFactory.create(applicationModule));
    forbiddenResponseInterceptorProvider = DoubleCheck.provider(
        ForbiddenResponseInterceptorFactory.create(apiModule, tokenRepoProvider));
    // The shared HTTP client is built over the forbidden-response interceptor. The KCS, Cacao,
    // ticket and Cacao base clients, the key downloader, the file downloader, the static doc
    // loader and the login presenter factory all receive this one instance.
    httpClientProvider = DoubleCheck.provider(HttpClientFactory.create(apiModule, forbiddenResponseInterceptorProvider));
    // The KCS, Cacao base and ticket clients each receive both the token interceptor and the
    // shared HTTP client. cacaoClient and keyDownloader receive only Gson and the HTTP client,
    // with no token interceptor.
    kcsBaseClientProvider = DoubleCheck.provider(KcsBaseClientFactory.create(apiModule, contextProvider,
        injectTokenInterceptorProvider, environmentConfigProvider, httpClientProvider));
    allatroServiceProvider = DoubleCheck.provider(AllatroServiceFactory.create(apiModule, kcsBaseClientProvider));
    // One scoped Gson, shared by the caches, the Cacao client, the key downloader, keyRepo, brand
    // pack code and the rate-your-stay repo.
    gsonProvider = DoubleCheck.provider(GsonFactory.create(applicationModule));
    // One scoped RealmProvider, shared by the reservation, key, user, message and download caches
    // and by the activation store.
    realmProviderProvider = DoubleCheck.provider(RealmProviderFactory.create(applicationModule));
    reservationCacheProvider = DoubleCheck.provider(
        ReservationCacheFactory.create(repositoryModule, gsonProvider, realmProviderProvider));
    // cacaoClient is not cacaoBaseClient. The reservations repo uses this one; the messages API
    // below is built on cacaoBaseClient.
    cacaoClientProvider = DoubleCheck.provider(CacaoClientFactory.create(apiModule, gsonProvider, httpClientProvider));
    keyDownloaderProvider = DoubleCheck.provider(KeyDownloaderFactory.create(apiModule, gsonProvider, httpClientProvider));
    keyCacheProvider = DoubleCheck.provider(KeyCacheFactory.create(repositoryModule, gsonProvider, realmProviderProvider));
    archivariusLogWriterProvider = DoubleCheck.provider(
        ArchivariusLogWriterFactory.create(applicationModule, contextProvider));
    logWriterProvider = DoubleCheck.provider(LogWriterFactory.create(applicationModule, archivariusLogWriterProvider));
    loggerProvider = DoubleCheck.provider(LoggerFactory.create(applicationModule, logWriterProvider));
    contextRepoProvider = DoubleCheck.provider(
        ContextRepoFactory.create(repositoryModule, contextProvider, loggerProvider, analyticsProvider));
    // keyLogger is a separate scoped Logger built from loggerProvider. Key code gets it: the key
    // repo, BLE operations, the BLE and scan open-door commands, and KeySyncJob. General code gets
    // loggerProvider. Both fields are Logger, so swapping one for the other at an injection site
    // still compiles.
    keyLoggerProvider = DoubleCheck.provider(KeyLoggerFactory.create(applicationModule, loggerProvider));
    userCacheProvider = DoubleCheck.provider(
        UserCacheFactory.create(repositoryModule, realmProviderProvider, analyticsProvider));
    userRepoProvider = DoubleCheck.provider(
        UserRepoFactory.create(repositoryModule, allatroServiceProvider, userCacheProvider));
    apiEnvironmentProvider = DoubleCheck.provider(
        ApiEnvironmentFactory.create(allatroMobileSdkModule, environmentConfigProvider));
    credentialsProvider = DoubleCheck.provider(CredentialsProviderFactory.create(allatroMobileSdkModule, tokenRepoProvider));
    logSinkProvider = DoubleCheck.provider(LogSinkFactory.create(applicationModule, archivariusLogWriterProvider));
    fcmTokenRepoProvider = DoubleCheck.provider(FcmTokenRepoFactory.create(repositoryModule));
    // The SDK initializer takes userRepo, apiEnvironment, credentials (built on tokenRepo),
    // logSink and fcmTokenRepo, so all of them are assigned above it. keyRepo, reservationsRepo,
    // appInstallRepo and the login and logout commands take the initializer in turn.
    mobileSdkInitializerProvider = DoubleCheck.provider(MobileSdkInitializerFactory.create(allatroMobileSdkModule,
        contextProvider, userRepoProvider, apiEnvironmentProvider, credentialsProvider, logSinkProvider,
        fcmTokenRepoProvider));
    // keyRepo takes the key downloader, key cache, Gson, context repo, both loggers, the SDK
    // initializer and analytics. Every one of those must already be assigned here.
    keyRepoProvider = DoubleCheck.provider(KeyRepoFactory.create(repositoryModule, allatroServiceProvider,
        keyDownloaderProvider, keyCacheProvider, gsonProvider, contextRepoProvider, keyLoggerProvider, loggerProvider,
        mobileSdkInitializerProvider, analyticsProvider));
    // The activation store is shared by the WorkManager wrapper, the activation scheduler, the
    // logout command and KeyActivationWorker.
    activationStoreProvider = DoubleCheck.provider(ActivationStoreFactory.create(applicationModule, realmProviderProvider));
    workManagerWrapperProvider = DoubleCheck.provider(
        WorkManagerWrapperFactory.create(applicationModule, loggerProvider, activationStoreProvider));
    // The scheduler must stay between keyRepo and reservationsRepo: it takes keyRepoProvider, and
    // reservationsRepo takes it. Reordering these three lines passes null to one of the factories.
    keyActivationSchedulerProvider = DoubleCheck.provider(KeyActivationSchedulerFactory.create(applicationModule,
        keyRepoProvider, activationStoreProvider, workManagerWrapperProvider, loggerProvider));
    // The most widely shared instance: commands, presenters, jobs, workers, plugins and several
    // activities all receive this one repository.
    reservationsRepoProvider = DoubleCheck.provider(ReservationsRepoFactory.create(repositoryModule, allatroServiceProvider,
        eventSubjectProvider, reservationCacheProvider, cacaoClientProvider, environmentConfigProvider,
        keyActivationSchedulerProvider, mobileSdkInitializerProvider));
    cacaoBaseClientProvider = DoubleCheck.provider(CacaoBaseClientFactory.create(apiModule, contextProvider,
        injectTokenInterceptorProvider, environmentConfigProvider, httpClientProvider));
    messagesApiProvider = DoubleCheck.provider(MessagesApiFactory.create(apiModule, cacaoBaseClientProvider));
    messageCacheProvider = DoubleCheck.provider(
        MessageCacheFactory.create(repositoryModule, gsonProvider, realmProviderProvider));
    messagesRepoProvider = DoubleCheck.provider(
        MessagesRepoFactory.create(repositoryModule, messagesApiProvider, messageCacheProvider));
    appInstallRepoProvider = DoubleCheck.provider(
        AppInstallRepoFactory.create(repositoryModule, mobileSdkInitializerProvider));
    appNameProvider = DoubleCheck.provider(AppNameFactory.create(applicationModule, guestApplicationProvider));
    diningDataObserverProvider = DoubleCheck.provider(DiningDataObserverFactory.create(applicationModule,
        diningConfigProvider, appNameProvider, reservationsRepoProvider, userRepoProvider));
    debugInfoFetcherProvider = DoubleCheck.provider(
        DebugInfoFetcherFactory.create(applicationModule, environmentConfigProvider, appInstallRepoProvider));
    stringPreferenceProvider = DoubleCheck.provider(StringPreferenceFactory.create(applicationModule));
    ticketClientProvider = DoubleCheck.provider(TicketClientFactory.create(apiModule, contextProvider,
        injectTokenInterceptorProvider, environmentConfigProvider, httpClientProvider));
    ticketServiceProvider = DoubleCheck.provider(TicketServiceFactory.create(apiModule, ticketClientProvider));
    serviceRequestRepoProvider = DoubleCheck.provider(
        ServiceRequestRepoFactory.create(repositoryModule, ticketServiceProvider));
    bubbleRepoProvider = DoubleCheck.provider(BubbleRepoFactory.create(repositoryModule));
    connectionCheckerProvider = DoubleCheck.provider(ConnectionCheckerFactory.create(apiModule, contextProvider));
    permissionAskRepoProvider = DoubleCheck.provider(PermissionAskRepoFactory.create(repositoryModule));
    keyJobSchedulerWrapperProvider = DoubleCheck.provider(
        KeyJobSchedulerWrapperFactory.create(applicationModule, contextProvider));
    keyManagerProvider = DoubleCheck.provider(
        KeyManagerFactory.create(applicationModule, keyJobSchedulerWrapperProvider, sharedPreferencesProvider));
    // One scoped relay instance. The email folio command and MainActivity both receive it, so
    // errors the command publishes reach that activity.
    emailFolioErrorRelayProvider = DoubleCheck.provider(EmailFolioErrorRelayFactory.create(commandModule));
    // The login presenter factory takes the shared HTTP client, so it sends requests through the
    // forbidden-response interceptor as well.
    loginPresenterFactoryProvider = DoubleCheck.provider(
        LoginPresenterFactoryFactory.create(presenterModule, httpClientProvider));
    staticDocLoaderProvider = DoubleCheck.provider(StaticDocLoaderFactory.create(utilModule, httpClientProvider));
    checkOutCommandProvider = DoubleCheck.provider(CheckOutCommandFactory.create(commandModule, reservationsRepoProvider,
        eventSubjectProvider, bubbleRepoProvider, reservationCacheProvider));
    emailFolioCommandProvider = DoubleCheck.provider(
        EmailFolioCommandFactory.create(commandModule, ticketServiceProvider, emailFolioErrorRelayProvider));
    rateYourStayRepoProvider = DoubleCheck.provider(
        RateYourStayRepoFactory.create(repositoryModule, sharedPreferencesProvider, gsonProvider));
    downloadCacheProvider = DoubleCheck.provider(DownloadCacheFactory.create(repositoryModule, realmProviderProvider));
    // Unscoped: a new instance on every request.
    zipDownloaderProvider = ZipDownloaderFactory.create(utilModule, contextProvider, downloadCacheProvider);
    threadHelperProvider = DoubleCheck.provider(ThreadHelperFactory.create(utilModule));
    // brandPackUtility and compendiumUtility receive the unscoped zipDownloaderProvider. Each
    // get() they make on it yields a new ZipDownloader, while the thread helper and app config
    // they receive are shared.
    brandPackUtilityProvider = DoubleCheck.provider(BrandPackUtilityFactory.create(utilModule, contextProvider,
        gsonProvider, zipDownloaderProvider, threadHelperProvider, appConfigProvider));
    // No DoubleCheck, so each get() creates a new FileDownloader over the shared HTTP client.
    // brandPackRepo and compendiumUtility receive this provider itself, not an instance.
    fileDownloaderProvider = FileDownloaderFactory.create(utilModule, httpClientProvider);
    brandPackRepoProvider = DoubleCheck.provider(BrandPackRepoFactory.create(repositoryModule, brandPackUtilityProvider,
        gsonProvider, fileDownloaderProvider));
    // One scoped Room database. The check-in data source and check-in handler are built on it, and
    // the handler is shared by the check-in and logout commands.
    roomDbProvider = DoubleCheck.provider(RoomDbFactory.create(applicationModule, contextProvider));
    checkInDataSourceProvider = DoubleCheck.provider(CheckInDataSourceFactory.create(applicationModule, roomDbProvider));
    checkInHandlerProvider = DoubleCheck.provider(CheckInHandlerFactory.create(commandModule, checkInDataSourceProvider));
    checkInCommandProvider = DoubleCheck.provider(CheckInCommandFactory.create(commandModule, allatroServiceProvider,
        reservationsRepoProvider, checkInHandlerProvider, loggerProvider));
    allatroFontProvider = DoubleCheck.provider(AllatroFontFactory.create(applicationModule, contextProvider));
    weatherClientProvider = DoubleCheck.provider(WeatherClientFactory.create(apiModule, contextProvider));
    weatherFetcherProvider = DoubleCheck.provider(WeatherFetcherFactory.create(apiModule, weatherClientProvider));
    // Unscoped. The scoped weather repository holds this provider, and each get() on it yields a
    // new GetWeatherCommand.
    getWeatherCommandProvider = GetWeatherCommandFactory.create(commandModule, weatherFetcherProvider,
        reservationsRepoProvider);
    weatherRepoProvider = DoubleCheck.provider(WeatherRepoFactory.create(repositoryModule, getWeatherCommandProvider));
    compendiumUtilityProvider = DoubleCheck.provider(CompendiumUtilityFactory.create(utilModule, contextProvider,
        zipDownloaderProvider, fileDownloaderProvider, threadHelperProvider));
    // compendium and events are two distinct scoped WebViewRepo instances of the same type, both
    // built on the one CompendiumUtility. Each index path command is bound to one of them.
    // Swapping the two fields compiles but mixes compendium and events content.
    compendiumWebViewRepoProvider = DoubleCheck.provider(
        CompendiumWebViewRepoFactory.create(repositoryModule, compendiumUtilityProvider, environmentConfigProvider));
    eventsWebViewRepoProvider = DoubleCheck.provider(
        EventsWebViewRepoFactory.create(repositoryModule, compendiumUtilityProvider, environmentConfigProvider));
    mapNavigationManagerProvider = DoubleCheck.provider(
        MapNavigationManagerFactory.create(applicationModule, contextProvider));
    notificationManagerProvider = DoubleCheck.provider(
        NotificationManagerFactory.create(applicationModule, contextProvider));
    bleClientProvider = DoubleCheck.provider(BleClientFactory.create(applicationModule, contextProvider));
    bluetoothAdapterProvider = DoubleCheck.provider(BluetoothAdapterFactory.create(applicationModule));
    // Built without a module and without DoubleCheck, so each get() returns a new BleObservables.
    // The scoped BLE operations receive the provider itself.
    bleObservablesProvider = com.allatro.gapp.ble.BleObservablesFactory.create(guestApplicationProvider);
    // Both this provider and the adapter provider are scoped. BLE operations therefore keep the
    // one BluetoothAdapter obtained on first use for this component's lifetime.
    bleOperationsProvider = DoubleCheck.provider(BleOperationsFactory.create(applicationModule, bluetoothAdapterProvider,
        bleObservablesProvider, keyLoggerProvider));
    bleScannerProvider = DoubleCheck.provider(BleScannerFactory.create(applicationModule, contextProvider));
    // Five separate scoped loggers, each built from loggerProvider. Each ranked digital key
    // presenter shares the logger of its own rank with its open-door command. All five have the
    // same type, so mixing ranks compiles without complaint.
    primaryDigitalKeyLoggerProvider = DoubleCheck.provider(
        PrimaryDigitalKeyLoggerFactory.create(applicationModule, loggerProvider));
    secondaryDigitalKeyLoggerProvider = DoubleCheck.provider(
        SecondaryDigitalKeyLoggerFactory.create(applicationModule, loggerProvider));
    tertiaryDigitalKeyLoggerProvider = DoubleCheck.provider(
        TertiaryDigitalKeyLoggerFactory.create(applicationModule, loggerProvider));
    quaternaryDigitalKeyLoggerProvider = DoubleCheck.provider(
        QuaternaryDigitalKeyLoggerFactory.create(applicationModule, loggerProvider));
    quinaryDigitalKeyLoggerProvider = DoubleCheck.provider(
        QuinaryDigitalKeyLoggerFactory.create(applicationModule, loggerProvider));
    serviceRequestSchedulerProvider = DoubleCheck.provider(ServiceRequestSchedulerFactory.create(applicationModule));
  }

  @Override
  public void inject(GuestApplication application) {
    injectGuestApplication(application);
  }

  @Override
  public void inject(com.allatro.gapp.common.keys.KeySyncJob job) {
    injectKeySyncJob(job);
  }

  @Override
  public void inject(com.allatro.gapp.ui.messages.jobs.ServiceRequestJob job) {
    injectServiceRequestJob(job);
  }

  @Override
  public void inject(KeyActivationWorker worker) {
    injectKeyActivationWorker(worker);
  }

  @Override
  public ActivityComponent activityComponent(ActivityModule activityModule) {
    // A null module fails here with NullPointerException, not later inside the subcomponent.
    Preconditions.checkNotNull(activityModule);
    // Each call returns a new activity subcomponent with its own scoped Activity provider.
    // App-wide instances stay shared because the inner class reads this component's provider
    // fields.
    return new ActivityComponentImpl(activityModule);
  }

  @Override
  public FragmentComponent fragmentComponent(FragmentModule fragmentModule) {
    // FragmentComponentImpl ignores the module it receives, so this check only rejects null.
    Preconditions.checkNotNull(fragmentModule);
    return new FragmentComponentImpl(fragmentModule);
  }

  @Override
  public BroadcastReceiverComponent broadcastReceiverComponent(BroadcastReceiverModule receiverModule) {
    // The receiver module is likewise unused beyond this null check.
    Preconditions.checkNotNull(receiverModule);
    return new BroadcastReceiverComponentImpl(receiverModule);
  }

  @Override
  public ServiceComponent serviceComponent(ServiceModule serviceModule) {
    // The service module is unused beyond this null check.
    Preconditions.checkNotNull(serviceModule);
    return new ServiceComponentImpl(serviceModule);
  }

  @Override
  public ViewComponent viewComponent() {
    // Each call creates a new ViewComponentImpl. It has no state of its own; everything it hands
    // out comes from this component's scoped providers.
    return new ViewComponentImpl();
  }

  @Override
  public PluginComponent pluginComponent() {
    // Each call creates a new PluginComponentImpl. Separate instances are interchangeable, since
    // they hold nothing and read this component's fields.
    return new PluginComponentImpl();
  }

  /**
   * Every field here receives a scoped instance, except the push processor command, which is built
   * fresh by getPushProcessorCommand.
   */
  private GuestApplication injectGuestApplication(GuestApplication application) {
    com.allatro.gapp.GuestApplicationInjector.injectEnvironmentConfig(application, environmentConfigProvider.get());
    com.allatro.gapp.GuestApplicationInjector.injectAnalytics(application, analyticsProvider.get());
    com.allatro.gapp.GuestApplicationInjector.injectRoomService(application, roomServiceProvider.get());
    com.allatro.gapp.GuestApplicationInjector.injectPushProcessorCommand(application, getPushProcessorCommand());
    com.allatro.gapp.GuestApplicationInjector.injectAppInstallRepo(application, appInstallRepoProvider.get());
    com.allatro.gapp.GuestApplicationInjector.injectUserRepo(application, userRepoProvider.get());
    com.allatro.gapp.GuestApplicationInjector.injectDiningDataObserver(application, diningDataObserverProvider.get());
    com.allatro.gapp.GuestApplicationInjector.injectDebugInfoFetcher(application, debugInfoFetcherProvider.get());
    com.allatro.gapp.GuestApplicationInjector.injectMobileSdkInitializer(application, mobileSdkInitializerProvider.get());
    com.allatro.gapp.GuestApplicationInjector.injectTokenRepo(application, tokenRepoProvider.get());
    com.allatro.gapp.GuestApplicationInjector.injectLogger(application, loggerProvider.get());
    return application;
  }

  /**
   * The sync job gets keyLoggerProvider, not the general logger, so its output goes with the other
   * key logging.
   */
  private com.allatro.gapp.common.keys.KeySyncJob injectKeySyncJob(com.allatro.gapp.common.keys.KeySyncJob job) {
    com.allatro.gapp.common.keys.KeySyncJobInjector.injectKeyRepo(job, keyRepoProvider.get());
    com.allatro.gapp.common.keys.KeySyncJobInjector.injectLogger(job, keyLoggerProvider.get());
    return job;
  }

  private com.allatro.gapp.ui.messages.jobs.ServiceRequestJob injectServiceRequestJob(
      com.allatro.gapp.ui.messages.jobs.ServiceRequestJob job) {
    com.allatro.gapp.ui.messages.jobs.ServiceRequestJobInjector.injectServiceRequestRepo(job,
        serviceRequestRepoProvider.get());
    com.allatro.gapp.ui.messages.jobs.ServiceRequestJobInjector.injectMessagesRepo(job, messagesRepoProvider.get());
    return job;
  }

  /**
   * The worker receives the same scoped activation store and WorkManager wrapper that
   * KeyActivationScheduler was built with.
   */
  private KeyActivationWorker injectKeyActivationWorker(KeyActivationWorker worker) {
    com.allatro.gapp.common.keys.activation.KeyActivationWorkerInjector.injectReservationsRepo(worker,
        reservationsRepoProvider.get());
    com.allatro.gapp.common.keys.activation.KeyActivationWorkerInjector.injectKeyRepo(worker, keyRepoProvider.get());
    com.allatro.gapp.common.keys.activation.KeyActivationWorkerInjector.injectActivationStore(worker,
        activationStoreProvider.get());
    com.allatro.gapp.common.keys.activation.KeyActivationWorkerInjector.injectWorkManagerWrapper(worker,
        workManagerWrapperProvider.get());
    com.allatro.gapp.common.keys.activation.KeyActivationWorkerInjector.injectLogger(worker, loggerProvider.get());
    return worker;
  }

  /**
   * Plugin helpers receive the same scoped AllatroService and reservations repository as the rest of
   * the app. Changes they make through the repository are visible to every screen.
   */
  private final class PluginComponentImpl implements PluginComponent {
    @Override
    public void inject(ApiEndpointProvider provider) {
      injectApiEndpointProvider(provider);
    }

    @Override
    public void inject(Affiliate affiliate) {
      injectAffiliate(affiliate);
    }

    private ApiEndpointProvider injectApiEndpointProvider(ApiEndpointProvider provider) {
      com.allatro.plugins.helper.ApiEndpointProviderInjector.injectAllatroService(provider,
          AppComponentImpl.this.allatroServiceProvider.get());
      com.allatro.plugins.helper.ApiEndpointProviderInjector.injectReservationsRepo(provider,
          AppComponentImpl.this.reservationsRepoProvider.get());
      return provider;
    }

    private Affiliate injectAffiliate(Affiliate affiliate) {
      com.allatro.plugins.helper.AffiliateInjector.injectReservationsRepo(affiliate,
          AppComponentImpl.this.reservationsRepoProvider.get());
      return affiliate;
    }
  }

  private final class ViewComponentImpl implements ViewComponent {
    @Override
    public void inject(DetailsNavView view) {
      injectDetailsNavView(view);
    }

    private DetailsNavView injectDetailsNavView(DetailsNavView view) {
      com.allatro.gapp.ui.customviews.DetailsNavViewInjector.injectAllatroFont(view,
          AppComponentImpl.this.allatroFontProvider.get());
      return view;
    }
  }

  /**
   * The service module passed in is not stored or used.
   */
  private final class ServiceComponentImpl implements ServiceComponent {
    private ServiceComponentImpl(ServiceModule serviceModule) {}

    @Override
    public void inject(FirebaseInstanceIDServiceImpl impl) {
      injectFirebaseInstanceIDService(impl);
    }

    @Override
    public void inject(FirebaseMessagingServiceImpl impl) {
      injectFirebaseMessagingService(impl);
    }

    /**
     * The instance-ID service gets the same scoped fcmTokenRepo the SDK initializer was built
     * with.
     */
    private FirebaseInstanceIDServiceImpl injectFirebaseInstanceIDService(FirebaseInstanceIDServiceImpl impl) {
      com.allatro.gapp.common.fcm.FirebaseInstanceIDServiceInjector.injectFcmTokenRepo(impl,
          AppComponentImpl.this.fcmTokenRepoProvider.get());
      com.allatro.gapp.common.fcm.FirebaseInstanceIDServiceInjector.injectUserRepo(impl,
          AppComponentImpl.this.userRepoProvider.get());
      com.allatro.gapp.common.fcm.FirebaseInstanceIDServiceInjector.injectAppInstallRepo(impl,
          AppComponentImpl.this.appInstallRepoProvider.get());
      return impl;
    }

    /**
     * The messaging service gets a new push processor command on each injection. Its analytics
     * instance is the shared scoped one.
     */
    private FirebaseMessagingServiceImpl injectFirebaseMessagingService(FirebaseMessagingServiceImpl impl) {
      com.allatro.gapp.common.fcm.FirebaseMessagingServiceInjector.injectPushProcessorCommand(impl,
          AppComponentImpl.this.getPushProcessorCommand());
      com.allatro.gapp.common.fcm.FirebaseMessagingServiceInjector.injectAnalytics(impl,
          AppComponentImpl.this.analyticsProvider.get());
      return impl;
    }
  }

  /**
   * The receiver module passed in is not stored or used.
   */
  private final class BroadcastReceiverComponentImpl implements BroadcastReceiverComponent {
    private BroadcastReceiverComponentImpl(BroadcastReceiverModule receiverModule) {}

    @Override
    public void inject(DownloadReceiver receiver) {
      injectDownloadReceiver(receiver);
    }

    /**
     * The receiver gets the same scoped download cache that the logout command and each
     * ZipDownloader use.
     */
    private DownloadReceiver injectDownloadReceiver(DownloadReceiver receiver) {
      com.allatro.gapp.DownloadReceiverInjector.injectDownloadCache(receiver,
          AppComponentImpl.this.downloadCacheProvider.get());
      return receiver;
    }
  }

  /**
   * The fragment module passed in is not stored. Presenters injected here are built fresh per
   * fragment, while fonts, config and repositories are the shared scoped instances.
   */
  private final class FragmentComponentImpl implements FragmentComponent {
    private FragmentComponentImpl(FragmentModule fragmentModule) {}

    @Override
    public void inject(com.allatro.gapp.ui.home.HomeFragment fragment) {
      injectHomeFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.reservation.home.ReservationFragment fragment) {
      injectReservationFragment(fragment);
    }

    @Override
    public void inject(MyReservationsFragment fragment) {
      injectMyReservationsFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.services.list.ServicesFragment fragment) {
      injectServicesFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragment fragment) {
      injectAcceptInvitationFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.reservation.details.ReservationDetailsFragment fragment) {
      injectReservationDetailsFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.settings.SettingsFragment fragment) {
      injectSettingsFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.reservation.info.ReservationInfoFragment fragment) {
      injectReservationInfoFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.services.details.edit.EditServiceRequestFragment fragment) {
      injectEditServiceRequestFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.services.details.comments.ServiceCommentsFragment fragment) {
      injectServiceCommentsFragment(fragment);
    }

    @Override
    public void inject(CompendiumFragment fragment) {
      injectCompendiumFragment(fragment);
    }

    @Override
    public void inject(EventsFragment fragment) {
      injectEventsFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.ble.BleFragment fragment) {
      injectBleFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.ble.BleKeyFragment fragment) {
      injectBleKeyFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.scan.ScanKeyFragment fragment) {
      injectScanKeyFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.fragment.PrimaryDigitalKeyFragment fragment) {
      injectPrimaryDigitalKeyFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.fragment.SecondaryDigitalKeyFragment fragment) {
      injectSecondaryDigitalKeyFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.fragment.TertiaryDigitalKeyFragment fragment) {
      injectTertiaryDigitalKeyFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.fragment.QuaternaryDigitalKeyFragment fragment) {
      injectQuaternaryDigitalKeyFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.fragment.QuinaryDigitalKeyFragment fragment) {
      injectQuinaryDigitalKeyFragment(fragment);
    }

    @Override
    public void inject(com.allatro.gapp.ui.messages.MessagesFragment fragment) {
      injectMessagesFragment(fragment);
    }

    /**
     * Builds a new HomePresenter for each fragment injection. The app config is the shared scoped
     * instance.
     */
    private com.allatro.gapp.ui.home.HomeFragment injectHomeFragment(com.allatro.gapp.ui.home.HomeFragment fragment) {
      com.allatro.gapp.ui.home.HomeFragmentInjector.injectPresenter(fragment, AppComponentImpl.this.getHomePresenter());
      com.allatro.gapp.ui.home.HomeFragmentInjector.injectAppConfig(fragment, AppComponentImpl.this.appConfigProvider.get());
      return fragment;
    }

    private com.allatro.gapp.ui.reservation.home.ReservationFragment injectReservationFragment(
        com.allatro.gapp.ui.reservation.home.ReservationFragment fragment) {
      com.allatro.gapp.ui.reservation.home.ReservationFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getReservationFragmentPresenter());
      com.allatro.gapp.ui.reservation.home.ReservationFragmentInjector.injectAllatroFont(fragment,
          AppComponentImpl.this.allatroFontProvider.get());
      com.allatro.gapp.ui.reservation.home.ReservationFragmentInjector.injectAppConfig(fragment,
          AppComponentImpl.this.appConfigProvider.get());
      com.allatro.gapp.ui.reservation.home.ReservationFragmentInjector.injectEnvironmentConfig(fragment,
          AppComponentImpl.this.environmentConfigProvider.get());
      return fragment;
    }

    /**
     * The fragment gets the reservations repo directly, and its presenter is built over the same
     * scoped instance.
     */
    private MyReservationsFragment injectMyReservationsFragment(MyReservationsFragment fragment) {
      com.allatro.gapp.ui.reservation.list.MyReservationsFragmentInjector.injectReservationsRepo(fragment,
          AppComponentImpl.this.reservationsRepoProvider.get());
      com.allatro.gapp.ui.reservation.list.MyReservationsFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getMyReservationsPresenter());
      return fragment;
    }

    private com.allatro.gapp.ui.services.list.ServicesFragment injectServicesFragment(
        com.allatro.gapp.ui.services.list.ServicesFragment fragment) {
      com.allatro.gapp.ui.services.list.ServicesFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getServicesPresenter());
      com.allatro.gapp.ui.services.list.ServicesFragmentInjector.injectAllatroFont(fragment,
          AppComponentImpl.this.allatroFontProvider.get());
      return fragment;
    }

    private com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragment injectAcceptInvitationFragment(
        com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragment fragment) {
      com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getAcceptInvitationPresenter());
      com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragmentInjector.injectAppConfig(fragment,
          AppComponentImpl.this.appConfigProvider.get());
      return fragment;
    }

    private com.allatro.gapp.ui.reservation.details.ReservationDetailsFragment injectReservationDetailsFragment(
        com.allatro.gapp.ui.reservation.details.ReservationDetailsFragment fragment) {
      com.allatro.gapp.ui.reservation.details.ReservationDetailsFragmentInjector.injectAppConfig(fragment,
          AppComponentImpl.this.appConfigProvider.get());
      com.allatro.gapp.ui.reservation.details.ReservationDetailsFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getReservationDetailsPresenter());
      com.allatro.gapp.ui.reservation.details.ReservationDetailsFragmentInjector.injectAllatroFont(fragment,
          AppComponentImpl.this.allatroFontProvider.get());
      return fragment;
    }

    private com.allatro.gapp.ui.settings.SettingsFragment injectSettingsFragment(
        com.allatro.gapp.ui.settings.SettingsFragment fragment) {
      com.allatro.gapp.ui.settings.SettingsFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getSettingsPresenter());
      return fragment;
    }

    private com.allatro.gapp.ui.reservation.info.ReservationInfoFragment injectReservationInfoFragment(
        com.allatro.gapp.ui.reservation.info.ReservationInfoFragment fragment) {
      com.allatro.gapp.ui.reservation.info.ReservationInfoFragmentInjector.injectAnalytics(fragment,
          AppComponentImpl.this.analyticsProvider.get());
      return fragment;
    }

    private com.allatro.gapp.ui.services.details.edit.EditServiceRequestFragment injectEditServiceRequestFragment(
        com.allatro.gapp.ui.services.details.edit.EditServiceRequestFragment fragment) {
      com.allatro.gapp.ui.services.details.edit.EditServiceRequestFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getEditServiceRequestPresenter());
      com.allatro.gapp.ui.services.details.edit.EditServiceRequestFragmentInjector.injectAppConfig(fragment,
          AppComponentImpl.this.appConfigProvider.get());
      return fragment;
    }

    private com.allatro.gapp.ui.services.details.comments.ServiceCommentsFragment injectServiceCommentsFragment(
        com.allatro.gapp.ui.services.details.comments.ServiceCommentsFragment fragment) {
      com.allatro.gapp.ui.services.details.comments.ServiceCommentsFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getServiceCommentsPresenter());
      com.allatro.gapp.ui.services.details.comments.ServiceCommentsFragmentInjector.injectAppConfig(fragment,
          AppComponentImpl.this.appConfigProvider.get());
      com.allatro.gapp.ui.services.details.comments.ServiceCommentsFragmentInjector.injectAllatroFont(fragment,
          AppComponentImpl.this.allatroFontProvider.get());
      return fragment;
    }

    private CompendiumFragment injectCompendiumFragment(CompendiumFragment fragment) {
      com.allatro.gapp.ui.compendium.CompendiumFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getCompendiumPresenter());
      return fragment;
    }

    private EventsFragment injectEventsFragment(EventsFragment fragment) {
      com.allatro.gapp.ui.compendium.EventsFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getEventsPresenter());
      return fragment;
    }

    /**
     * The BLE client and analytics are scoped. The event handler, and the KeyguardManager inside
     * it, are new for each injection.
     */
    private com.allatro.gapp.ui.ble.BleFragment injectBleFragment(com.allatro.gapp.ui.ble.BleFragment fragment) {
      com.allatro.gapp.ui.ble.BleFragmentInjector.injectBleClient(fragment, AppComponentImpl.this.bleClientProvider.get());
      com.allatro.gapp.ui.ble.BleFragmentInjector.injectBleEventHandler(fragment, AppComponentImpl.this.getBleEventHandler());
      com.allatro.gapp.ui.ble.BleFragmentInjector.injectAnalytics(fragment, AppComponentImpl.this.analyticsProvider.get());
      return fragment;
    }

    private com.allatro.gapp.ui.key.ble.BleKeyFragment injectBleKeyFragment(
        com.allatro.gapp.ui.key.ble.BleKeyFragment fragment) {
      // The BLE and scan key fragments take the font through KeyFragmentInjector and the presenter
      // through their own injector.
      com.allatro.gapp.ui.key.KeyFragmentInjector.injectAllatroFont(fragment, AppComponentImpl.this.allatroFontProvider.get());
      com.allatro.gapp.ui.key.ble.BleKeyFragmentInjector.injectPresenter(fragment, AppComponentImpl.this.getBleKeyPresenter());
      return fragment;
    }

    private com.allatro.gapp.ui.key.scan.ScanKeyFragment injectScanKeyFragment(
        com.allatro.gapp.ui.key.scan.ScanKeyFragment fragment) {
      com.allatro.gapp.ui.key.KeyFragmentInjector.injectAllatroFont(fragment, AppComponentImpl.this.allatroFontProvider.get());
      com.allatro.gapp.ui.key.scan.ScanKeyFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getScanKeyPresenter());
      return fragment;
    }

    private com.allatro.gapp.ui.key.digitalkey.fragment.PrimaryDigitalKeyFragment injectPrimaryDigitalKeyFragment(
        com.allatro.gapp.ui.key.digitalkey.fragment.PrimaryDigitalKeyFragment fragment) {
      com.allatro.gapp.ui.key.digitalkey.fragment.PrimaryDigitalKeyFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getPrimaryDigitalKeyPresenter());
      return fragment;
    }

    private com.allatro.gapp.ui.key.digitalkey.fragment.SecondaryDigitalKeyFragment injectSecondaryDigitalKeyFragment(
        com.allatro.gapp.ui.key.digitalkey.fragment.SecondaryDigitalKeyFragment fragment) {
      com.allatro.gapp.ui.key.digitalkey.fragment.SecondaryDigitalKeyFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getSecondaryDigitalKeyPresenter());
      return fragment;
    }

    private com.allatro.gapp.ui.key.digitalkey.fragment.TertiaryDigitalKeyFragment injectTertiaryDigitalKeyFragment(
        com.allatro.gapp.ui.key.digitalkey.fragment.TertiaryDigitalKeyFragment fragment) {
      com.allatro.gapp.ui.key.digitalkey.fragment.TertiaryDigitalKeyFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getTertiaryDigitalKeyPresenter());
      return fragment;
    }

    private com.allatro.gapp.ui.key.digitalkey.fragment.QuaternaryDigitalKeyFragment injectQuaternaryDigitalKeyFragment(
        com.allatro.gapp.ui.key.digitalkey.fragment.QuaternaryDigitalKeyFragment fragment) {
      com.allatro.gapp.ui.key.digitalkey.fragment.QuaternaryDigitalKeyFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getQuaternaryDigitalKeyPresenter());
      return fragment;
    }

    private com.allatro.gapp.ui.key.digitalkey.fragment.QuinaryDigitalKeyFragment injectQuinaryDigitalKeyFragment(
        com.allatro.gapp.ui.key.digitalkey.fragment.QuinaryDigitalKeyFragment fragment) {
      com.allatro.gapp.ui.key.digitalkey.fragment.QuinaryDigitalKeyFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getQuinaryDigitalKeyPresenter());
      return fragment;
    }

    private com.allatro.gapp.ui.messages.MessagesFragment injectMessagesFragment(
        com.allatro.gapp.ui.messages.MessagesFragment fragment) {
      com.allatro.gapp.ui.messages.MessagesFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getMessagesPresenter());
      com.allatro.gapp.ui.messages.MessagesFragmentInjector.injectAllatroFont(fragment,
          AppComponentImpl.this.allatroFontProvider.get());
      com.allatro.gapp.ui.messages.MessagesFragmentInjector.injectAnalytics(fragment,
          AppComponentImpl.this.analyticsProvider.get());
      return fragment;
    }
  }

  /**
   * One instance per activityComponent() call. Its activityProvider is scoped to this instance, so
   * every helper it builds wraps the Activity from the module given at creation.
   */
  private final class ActivityComponentImpl implements ActivityComponent {
    private Provider<Activity> activityProvider;

    private ActivityComponentImpl(ActivityModule activityModule) {
      // Runs from the constructor, so activityProvider is set before any inject method can call
      // getBaseActivityHelper.
      initialize(activityModule);
    }

    // The helper type is not visible here, so it is handed out as Object and cast at the injection site.
    private Object getBaseActivityHelper() {
      return com.allatro.gapp.ui.base.BaseActivityHelperFactory.newInstance(activityProvider.get());
    }

    private void initialize(ActivityModule activityModule) {
      activityProvider = DoubleCheck.provider(ActivityFactory.create(activityModule));
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    @Override
    public void inject(SubmitServiceActivity activity) {
      injectSubmitServiceActivity(activity);
    }

    @Override
    public void inject(ServiceRequestDetailsActivity activity) {
      injectServiceRequestDetailsActivity(activity);
    }

    @Override
    public void inject(StaticDocWebViewActivity activity) {
      injectStaticDocWebViewActivity(activity);
    }

    @Override
    public void inject(ReservationDetailsActivity activity) {
      injectReservationDetailsActivity(activity);
    }

    @Override
    public void inject(SupportActivity activity) {
      injectSupportActivity(activity);
    }

    @Override
    public void inject(AppAboutActivity activity) {
      injectAppAboutActivity(activity);
    }

    @Override
    public void inject(CompendiumActivity activity) {
      injectCompendiumActivity(activity);
    }

    @Override
    public void inject(FolioActivity activity) {
      injectFolioActivity(activity);
    }

    @Override
    public void inject(DiningLoadingActivity activity) {
      injectDiningLoadingActivity(activity);
    }

    @Override
    public void inject(ServiceLoadingActivity activity) {
      injectServiceLoadingActivity(activity);
    }

    @Override
    public void inject(SurveyActivity activity) {
      injectSurveyActivity(activity);
    }

    @Override
    public void inject(DigitalKeyActivity activity) {
      injectDigitalKeyActivity(activity);
    }

    @Override
    public void inject(HowToUseDigitalKeyActivity activity) {
      injectHowToUseDigitalKeyActivity(activity);
    }

    /**
     * A new helper is built on each injection from this subcomponent's scoped Activity.
     */
    private MainActivity injectMainActivity(MainActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      // The relay injected after the presenter is the scoped instance shared with the email folio
      // command.
      com.allatro.gapp.ui.home.MainActivityInjector.injectPresenter(activity, AppComponentImpl.this.getMainPresenter());
      com.allatro.gapp.ui.home.MainActivityInjector.injectEmailFolioErrorRelay(activity,
          AppComponentImpl.this.emailFolioErrorRelayProvider.get());
      return activity;
    }

    private LoginActivity injectLoginActivity(LoginActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      com.allatro.gapp.ui.login.LoginActivityInjector.injectPresenter(activity, AppComponentImpl.this.getLoginPresenter());
      com.allatro.gapp.ui.login.LoginActivityInjector.injectEnvironmentConfig(activity,
          AppComponentImpl.this.environmentConfigProvider.get());
      com.allatro.gapp.ui.login.LoginActivityInjector.injectAppConfig(activity, AppComponentImpl.this.appConfigProvider.get());
      com.allatro.gapp.ui.login.LoginActivityInjector.injectAnalytics(activity, AppComponentImpl.this.analyticsProvider.get());
      return activity;
    }

    private SubmitServiceActivity injectSubmitServiceActivity(SubmitServiceActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      com.allatro.gapp.ui.services.submit.SubmitServiceActivityInjector.injectPresenter(activity,
          AppComponentImpl.this.getSubmitServicePresenter());
      com.allatro.gapp.ui.services.submit.SubmitServiceActivityInjector.injectAnalytics(activity,
          AppComponentImpl.this.analyticsProvider.get());
      com.allatro.gapp.ui.services.submit.SubmitServiceActivityInjector.injectAppConfig(activity,
          AppComponentImpl.this.appConfigProvider.get());
      return activity;
    }

    private ServiceRequestDetailsActivity injectServiceRequestDetailsActivity(ServiceRequestDetailsActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      com.allatro.gapp.ui.services.details.ServiceRequestDetailsActivityInjector.injectPresenter(activity,
          AppComponentImpl.this.getServiceRequestDetailsPresenter());
      com.allatro.gapp.ui.services.details.ServiceRequestDetailsActivityInjector.injectAppConfig(activity,
          AppComponentImpl.this.appConfigProvider.get());
      return activity;
    }

    private StaticDocWebViewActivity injectStaticDocWebViewActivity(StaticDocWebViewActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      // The activity receives tokenRepo directly, and the presenter is built over the same scoped
      // instance.
      com.allatro.gapp.ui.settings.webview.StaticDocWebViewActivityInjector.injectTokenRepo(activity,
          AppComponentImpl.this.tokenRepoProvider.get());
      com.allatro.gapp.ui.settings.webview.StaticDocWebViewActivityInjector.injectPresenter(activity,
          AppComponentImpl.this.getStaticDocWebViewPresenter());
      return activity;
    }

    private ReservationDetailsActivity injectReservationDetailsActivity(ReservationDetailsActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      return activity;
    }

    private SupportActivity injectSupportActivity(SupportActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      com.allatro.gapp.ui.settings.SupportActivityInjector.injectPresenter(activity,
          AppComponentImpl.this.getSupportPresenter());
      return activity;
    }

    private AppAboutActivity injectAppAboutActivity(AppAboutActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      com.allatro.gapp.ui.settings.AppAboutActivityInjector.injectPresenter(activity,
          AppComponentImpl.this.getAppAboutPresenter());
      return activity;
    }

    /**
     * CompendiumActivity, DiningLoadingActivity and SurveyActivity get no BaseActivityHelper; the
     * other activities here start with one.
     */
    private CompendiumActivity injectCompendiumActivity(CompendiumActivity activity) {
      com.allatro.gapp.ui.compendium.CompendiumActivityInjector.injectAppConfig(activity,
          AppComponentImpl.this.appConfigProvider.get());
      return activity;
    }

    private FolioActivity injectFolioActivity(FolioActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      com.allatro.gapp.ui.folio.FolioActivityInjector.injectPresenter(activity, AppComponentImpl.this.getFolioPresenter());
      return activity;
    }

    private DiningLoadingActivity injectDiningLoadingActivity(DiningLoadingActivity activity) {
      com.allatro.gapp.ui.dining.DiningLoadingActivityInjector.injectReservationsRepo(activity,
          AppComponentImpl.this.reservationsRepoProvider.get());
      return activity;
    }

    private ServiceLoadingActivity injectServiceLoadingActivity(ServiceLoadingActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      com.allatro.gapp.ui.services.ServiceLoadingActivityInjector.injectPresenter(activity,
          AppComponentImpl.this.getServiceLoadingPresenter());
      return activity;
    }

    private SurveyActivity injectSurveyActivity(SurveyActivity activity) {
      com.allatro.gapp.ui.survey.SurveyActivityInjector.injectRateYourStayRepo(activity,
          AppComponentImpl.this.rateYourStayRepoProvider.get());
      com.allatro.gapp.ui.survey.SurveyActivityInjector.injectReservationsRepo(activity,
          AppComponentImpl.this.reservationsRepoProvider.get());
      return activity;
    }

    private DigitalKeyActivity injectDigitalKeyActivity(DigitalKeyActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      return activity;
    }

    private HowToUseDigitalKeyActivity injectHowToUseDigitalKeyActivity(HowToUseDigitalKeyActivity activity) {
      com.allatro.gapp.ui.base.BaseActivityInjector.injectHelper(activity,
          (com.allatro.gapp.ui.base.BaseActivityHelper) getBaseActivityHelper());
      return activity;
    }
  }

  /**
   * Only applicationModule has a setter. The other eight modules cannot be supplied, so build
   * always creates them with their no-argument constructors.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
    private ApiModule apiModule;
    private PresenterModule presenterModule;
    private RepositoryModule repositoryModule;
    private CommandModule commandModule;
    private UtilModule utilModule;
    private AnalyticsModule analyticsModule;
    private ConfigModule configModule;
    private AllatroMobileSdkModule allatroMobileSdkModule;

    private Builder() {}

    /**
     * Null is rejected at once with NullPointerException. Calling this again replaces the module
     * set earlier.
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    // Only the application module is required; every other module falls back to its default instance.
    public ApplicationComponent build() {
      // Throws IllegalStateException naming ApplicationModule when applicationModule was never
      // set.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      if (apiModule == null) {
        apiModule = new ApiModule();
      }
      if (presenterModule == null) {
        presenterModule = new PresenterModule();
      }
      if (repositoryModule == null) {
        repositoryModule = new RepositoryModule();
      }
      if (commandModule == null) {
        commandModule = new CommandModule();
      }
      if (utilModule == null) {
        utilModule = new UtilModule();
      }
      if (analyticsModule == null) {
        analyticsModule = new AnalyticsModule();
      }
      if (configModule == null) {
        configModule = new ConfigModule();
      }
      if (allatroMobileSdkModule == null) {
        allatroMobileSdkModule = new AllatroMobileSdkModule();
      }
      // Defaults created on the first build stay in the builder fields, so a second build reuses
      // the same module objects. Each build still returns a new component whose scoped instances
      // are separate from any other component's.
      return new AppComponentImpl(applicationModule, apiModule, presenterModule, repositoryModule, commandModule,
          utilModule, analyticsModule, configModule, allatroMobileSdkModule);
    }
  }
}
