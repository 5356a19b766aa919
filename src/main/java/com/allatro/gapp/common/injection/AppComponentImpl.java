/*
 * Wires the guest app's object graph with Dagger. initialize wraps almost every factory in
 * DoubleCheck, so each dependency is built once, on its first get(), and then shared by every
 * consumer. Presenters, most commands and the deep-link handler come instead from private getters
 * that build a new instance on each call out of those shared providers. The public inject methods
 * and the inner subcomponent classes write these objects into framework-created instances through
 * static injector helpers, reading the outer component's providers directly. Builder is the only
 * entry point: it requires the ApplicationModule and fills in default modules, and the constructor
 * runs initialize exactly once.
 */
package com.allatro.gapp.common.injection;

import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;

import com.polidea.rxandroidble.RxBleClient;
import com.allatro.api.v1.ApiService;
import com.allatro.gapp.DownloadReceiver;
import com.allatro.gapp.GuestApplication;
import com.allatro.gapp.ble.BleScanner2;
import com.allatro.gapp.common.api.KcsCacaoClient;
import com.allatro.gapp.common.api.KeyDownloader;
import com.allatro.gapp.common.api.KcsWeatherClient;
import com.allatro.gapp.common.db.GuestAppRoomDb;
import com.allatro.gapp.common.fcm.FirebaseInstanceIDServiceImpl;
import com.allatro.gapp.common.fcm.FirebaseMessagingServiceImpl;
import com.allatro.gapp.common.di.modules.AccountFactory;
import com.allatro.gapp.common.di.modules.AccountRepositoryFactory;
import com.allatro.gapp.common.di.modules.ActivationKeyFactory;
import com.allatro.gapp.common.di.modules.ActivityProvider;
import com.allatro.gapp.common.di.modules.ApiClientFactory;
import com.allatro.gapp.common.di.modules.ApiServiceFactory;
import com.allatro.gapp.common.di.modules.AppDatabaseProvider;
import com.allatro.gapp.common.di.modules.AppNameFactory;
import com.allatro.gapp.common.di.modules.AppServiceFactory;
import com.allatro.gapp.common.di.modules.ApplicationFactory;
import com.allatro.gapp.common.di.modules.BehaviorConfigFactory;
import com.allatro.gapp.common.di.modules.BleManagerFactory;
import com.allatro.gapp.common.di.modules.BleScannerFactory;
import com.allatro.gapp.common.di.modules.BluetoothAdapterFactory;
import com.allatro.gapp.common.di.modules.BusFactory;
import com.allatro.gapp.common.di.modules.CacaoRepositoryFactory;
import com.allatro.gapp.common.di.modules.CacaoTokenFactory;
import com.allatro.gapp.common.di.modules.CacheRepoFactory;
import com.allatro.gapp.common.di.modules.CheckInCommandFactory;
import com.allatro.gapp.common.di.modules.CheckInCommandProvider;
import com.allatro.gapp.common.di.modules.CheckInHandlerProvider;
import com.allatro.gapp.common.di.modules.ClockFactory;
import com.allatro.gapp.common.di.modules.CollectorFactory;
import com.allatro.gapp.common.di.modules.CommandIFactory;
import com.allatro.gapp.common.di.modules.CommandMFactory;
import com.allatro.gapp.common.di.modules.CommandQFactory;
import com.allatro.gapp.common.di.modules.CommandQueueFactory;
import com.allatro.gapp.common.di.modules.CommandRepositoryFactory;
import com.allatro.gapp.common.di.modules.CommandSubjectProvider;
import com.allatro.gapp.common.di.modules.CommandTFactory;
import com.allatro.gapp.common.di.modules.CommandWFactory;
import com.allatro.gapp.common.di.modules.ConfigHelperFactory;
import com.allatro.gapp.common.di.modules.ConfigRepoFactory;
import com.allatro.gapp.common.di.modules.ContextFactory;
import com.allatro.gapp.common.di.modules.ContextHelperFactory;
import com.allatro.gapp.common.di.modules.ContextRepoFactory;
import com.allatro.gapp.common.di.modules.CoreServicesFactory;
import com.allatro.gapp.common.di.modules.CustomViewFactory;
import com.allatro.gapp.common.di.modules.DataSourceFactory;
import com.allatro.gapp.common.di.modules.DbRepoFactory;
import com.allatro.gapp.common.di.modules.DeviceFactory;
import com.allatro.gapp.common.di.modules.DigitalKeyFactory;
import com.allatro.gapp.common.di.modules.DiningConfigFactory;
import com.allatro.gapp.common.di.modules.DiningFactory;
import com.allatro.gapp.common.di.modules.EntityRepoFactory;
import com.allatro.gapp.common.di.modules.EnvironmentConfigFactory;
import com.allatro.gapp.common.di.modules.EventBusFactory;
import com.allatro.gapp.common.di.modules.EventRepositoryFactory;
import com.allatro.gapp.common.di.modules.GsonFactory;
import com.allatro.gapp.common.di.modules.GsonRepoFactory;
import com.allatro.gapp.common.di.modules.GuestServiceFactory;
import com.allatro.gapp.common.di.modules.HistoryStoreFactory;
import com.allatro.gapp.common.di.modules.HomeFactory;
import com.allatro.gapp.common.di.modules.HomeScreenFactory;
import com.allatro.gapp.common.di.modules.HttpClientProvider;
import com.allatro.gapp.common.di.modules.HttpConfigFactory;
import com.allatro.gapp.common.di.modules.ItemStoreFactory;
import com.allatro.gapp.common.di.modules.JobSchedulerProvider;
import com.allatro.gapp.common.di.modules.KeyActivatorFactory;
import com.allatro.gapp.common.di.modules.KeyManagerFactory;
import com.allatro.gapp.common.di.modules.KeyRepoFactory;
import com.allatro.gapp.common.di.modules.KeyStoreFactory;
import com.allatro.gapp.common.di.modules.LocalRepoFactory;
import com.allatro.gapp.common.di.modules.LockHelperFactory;
import com.allatro.gapp.common.di.modules.LogSinkFactory;
import com.allatro.gapp.common.di.modules.LogWriterProvider;
import com.allatro.gapp.common.di.modules.LoggerFactory;
import com.allatro.gapp.common.di.modules.LoggerProvider;
import com.allatro.gapp.common.di.modules.LoggerProviderFactory;
import com.allatro.gapp.common.di.modules.LoginFactory;
import com.allatro.gapp.common.di.modules.LoginPresenterFactory;
import com.allatro.gapp.common.di.modules.MainRepoFactory;
import com.allatro.gapp.common.di.modules.PreferenceProvider;
import com.allatro.gapp.common.di.modules.PreferencesRepoFactory;
import com.allatro.gapp.common.di.modules.PreferencesRepositoryFactory;
import com.allatro.gapp.common.di.modules.RepoSessionFactory;
import com.allatro.gapp.common.di.modules.RepositoryFactory;
import com.allatro.gapp.common.di.modules.ResourcesFactory;
import com.allatro.gapp.common.di.modules.RoomDatabaseFactory;
import com.allatro.gapp.common.di.modules.RoomServiceFactory;
import com.allatro.gapp.common.di.modules.RoomServiceProvider;
import com.allatro.gapp.common.di.modules.SecondaryDigitalKeyFactory;
import com.allatro.gapp.common.di.modules.SecurityHelperFactory;
import com.allatro.gapp.common.di.modules.ServiceFactory;
import com.allatro.gapp.common.di.modules.SessionFactory;
import com.allatro.gapp.common.di.modules.SettingsFactory;
import com.allatro.gapp.common.di.modules.SettingsFactory3;
import com.allatro.gapp.common.di.modules.SharedPreferencesFactory;
import com.allatro.gapp.common.di.modules.StayServiceFactory;
import com.allatro.gapp.common.di.modules.ThreadHelperFactory;
import com.allatro.gapp.common.di.modules.TicketCommandProvider;
import com.allatro.gapp.common.di.modules.TicketFactory;
import com.allatro.gapp.common.di.modules.TicketRepositoryFactory;
import com.allatro.gapp.common.di.modules.TrackerFactory;
import com.allatro.gapp.common.di.modules.WeatherCommandProvider;
import com.allatro.gapp.common.di.modules.WeatherFactory;
import com.allatro.gapp.common.di.modules.WorkManagerWrapperProvider;
import com.allatro.gapp.common.di.modules.ActivityModule;
import com.allatro.gapp.common.di.modules.AppModule;
import com.allatro.gapp.common.di.modules.AppModule2;
import com.allatro.gapp.common.di.modules.FragmentModule;
import com.allatro.gapp.common.di.modules.AnalyticsModule;
import com.allatro.gapp.common.di.modules.ApiModule;
import com.allatro.gapp.common.di.modules.ApplicationModule;
import com.allatro.gapp.common.di.modules.BroadcastReceiverModule;
import com.allatro.gapp.common.di.modules.CommandModule;
import com.allatro.gapp.common.di.modules.ConfigModule;
import com.allatro.gapp.common.di.modules.AllatroMobileSdkModule;
import com.allatro.gapp.common.di.modules.PresenterModule;
import com.allatro.gapp.common.di.modules.ServiceModule;
import com.allatro.gapp.common.keys.activation.KeyActivationWorker;
import com.allatro.gapp.common.keys.activation.WorkManagerWrapper;
import com.allatro.gapp.domain.NotificationManager;
import com.allatro.gapp.repo.KeyStoreRepo;
import com.allatro.gapp.repo.MessagesRepo;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.ServiceRequestRepo;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.repo.UserRepo;
import com.allatro.gapp.repo.WeatherRepo;
import com.allatro.gapp.repo.WebViewRepo;
import com.allatro.gapp.repo.cache.UserCache;
import com.allatro.gapp.repo.command.checkin.CheckInCommand;
import com.allatro.gapp.ui.customviews.DetailsNavView;
import com.allatro.gapp.ui.home.MainActivity;
import com.allatro.gapp.ui.login.LoginActivity;
import com.allatro.gapp.util.ZipDownloader;
import com.allatro.plugins.helper.Affiliate;
import com.allatro.plugins.helper.ApiEndpointProvider;
import com.allatro.roomservice.RoomService;
import com.squareup.okhttp.OkHttpClient;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import rx.subjects.Subject;

/**
 * Application-wide dependency graph: builds the providers once and injects them into
 * the application, activities, fragments, services, receivers, views and plugins.
 */
public final class AppComponentImpl implements ApplicationComponent {
  /**
   * Yields a FolioDownloader built from the shared Gson and the shared OkHttp client. The
   * reservations repository is its only consumer in this component.
   */
  private Provider<com.allatro.gapp.common.api.FolioDownloader> cacaoClientProvider;
  /**
   * Key downloads reuse the same Gson and OkHttp singletons, and only keyRepoProvider takes this
   * provider.
   */
  private Provider<KeyDownloader> keyDownloaderProvider;
  /**
   * One archive writer backs two chains. The app chain runs logWriterProvider, then
   * loggerProvider, then keyLoggerProvider. The other is logSinkProvider for the mobile SDK
   * initializer. Both log paths therefore write through a single writer instance.
   */
  private Provider<com.allatro.android.logger.ArchivariusLogWriter> archivariusLogWriterProvider;
  private Provider<com.allatro.android.logger.LogWriter> logWriterProvider;
  private Provider<com.allatro.android.logger.Logger> loggerProvider;
  /**
   * Provides the KeyStoreRepo, built from the context, the logger and analytics. The key
   * repository and the logout command receive the same instance.
   */
  private Provider<KeyStoreRepo> contextRepoProvider;
  /**
   * A second Logger derived from loggerProvider. The key repository, key rotate job, BLE
   * operations, open-door commands and key presenters use this one, and the key presenters receive
   * both loggers.
   */
  private Provider<com.allatro.android.logger.Logger> keyLoggerProvider;
  /**
   * User data is cached in shared preferences through Gson. userRepoProvider layers the API
   * service on top of this cache.
   */
  private Provider<UserCache> userCacheProvider;
  private Provider<UserRepo> userRepoProvider;
  /**
   * Both SDK inputs are derived: the API environment from EnvironmentConfig, and the credentials
   * from the token repository. Both feed only mobileSdkInitializerProvider.
   */
  private Provider<com.allatro.mobilesdk.digitalkey.ApiEnvironment> apiEnvironmentProvider;
  private Provider<com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider> credentialsProvider;
  private Provider<com.allatro.android.logger.GlobalLogContextContainer> logSinkProvider;
  /**
   * Built from shared preferences alone. The SDK initializer and the Firebase instance-ID service
   * share this instance.
   */
  private Provider<com.allatro.gapp.repo.FcmTokenRepo> fcmTokenRepoProvider;
  /**
   * The application, the login and logout commands, the key, reservations and app-install
   * repositories, and the about screen all receive this one scoped SDK initializer.
   */
  private Provider<com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer> mobileSdkInitializerProvider;
  private Provider<com.allatro.gapp.repo.key.KeyRepo> keyRepoProvider;
  /**
   * The activation store, WorkManager wrapper and activation scheduler form one chain.
   * KeyActivationWorker is injected with the same store and wrapper that the scheduler was built
   * with.
   */
  private Provider<com.allatro.gapp.common.keys.activation.ActivationStore> activationStoreProvider;
  private Provider<WorkManagerWrapper> workManagerWrapperProvider;
  private Provider<com.allatro.gapp.common.keys.activation.KeyActivationManger> keyActivationSchedulerProvider;
  /**
   * Depends on the API service, event subject, reservation cache, folio downloader, key activation
   * scheduler and SDK initializer. Its first get() therefore builds much of the API and key graph.
   */
  private Provider<ReservationsRepo> reservationsRepoProvider;
  /**
   * A separate base client with the same five inputs as kcsBaseClientProvider and
   * ticketClientProvider. Each of the three is its own singleton and feeds only its own API, here
   * MessagesApi.
   */
  private Provider<KcsCacaoClient> cacaoBaseClientProvider;
  private Provider<com.allatro.api.v1.cacao.MessagesApi> messagesApiProvider;
  private Provider<com.allatro.gapp.repo.cache.MessageCache> messageCacheProvider;
  private Provider<MessagesRepo> messagesRepoProvider;
  private Provider<com.allatro.gapp.repo.AppInstallRepo> appInstallRepoProvider;
  /**
   * A scoped String taken from the GuestApplication. Only the dining data observer uses it.
   */
  private Provider<String> appNameProvider;
  /**
   * Scoped, so every presenter from getReservationFragmentPresenter shares one check-in command.
   */
  private Provider<CheckInCommand> checkInCommandProvider;
  /**
   * One font instance goes to every fragment and view in this component that takes a font.
   */
  private Provider<com.allatro.gapp.ui.customviews.AllatroFont> allatroFontProvider;
  /**
   * Weather chain: the client is built from the context, the fetcher from the client, and then
   * comes the unscoped GetWeatherCommand provider. The scoped WeatherRepo receives that command
   * provider as a Provider, not as an instance.
   */
  private Provider<KcsWeatherClient> weatherClientProvider;
  private Provider<com.allatro.weather.WeatherFetcher> weatherFetcherProvider;
  private Provider<com.allatro.gapp.repo.command.GetWeatherCommand> getWeatherCommandProvider;
  private Provider<WeatherRepo> weatherRepoProvider;
  /**
   * Shared by both web-view repositories below. It is built from the unscoped zip-downloader and
   * file-downloader providers.
   */
  private Provider<com.allatro.gapp.util.CompendiumUtility> compendiumUtilityProvider;
  /**
   * Two separate WebViewRepo singletons with identical inputs but different factories. The
   * compendium presenter uses the first, the events presenter the second, and the reservation
   * details presenter uses both.
   */
  private Provider<WebViewRepo> compendiumWebViewRepoProvider;
  private Provider<WebViewRepo> eventsWebViewRepoProvider;
  private Provider<com.allatro.gapp.domain.MapNavigationManager> mapNavigationManagerProvider;
  /**
   * Only the logout command takes this notification manager.
   */
  private Provider<NotificationManager> notificationManagerProvider;
  /**
   * The RxBleClient goes to BleFragment. The adapter and the unscoped BleObservables feed
   * BleOperations, which both Kilt open-door commands use. The BLE scanner goes only to the
   * multiple-Kilts command.
   */
  private Provider<RxBleClient> bleClientProvider;
  private Provider<BluetoothAdapter> bluetoothAdapterProvider;
  private Provider<com.allatro.gapp.ble.BleObservables> bleObservablesProvider;
  private Provider<com.allatro.gapp.ble.BleOperations> bleOperationsProvider;
  private Provider<BleScanner2> bleScannerProvider;
  /**
   * Scoped job scheduler handed to the messages presenter.
   */
  private Provider<com.allatro.gapp.ui.messages.jobs.ServiceRequestOperationsScheduler> serviceRequestSchedulerProvider;
  private Provider<com.allatro.gapp.common.dining.DiningDataObserver> diningDataObserverProvider;
  /**
   * Built from the environment config and the app-install repository. The main presenter and the
   * application share it.
   */
  private Provider<com.allatro.gapp.util.DebugInfoFetcher> debugInfoFetcherProvider;
  private Provider<com.f2prateek.rx.preferences.Preference<String>> stringPreferenceProvider;
  /**
   * Ticket chain: this client feeds TicketService, which feeds both the service request repository
   * and the email-folio command.
   */
  private Provider<com.allatro.gapp.common.api.KcsTicketClient> ticketClientProvider;
  private Provider<com.allatro.api.v1.ticket.TicketService> ticketServiceProvider;
  private Provider<ServiceRequestRepo> serviceRequestRepoProvider;
  /**
   * Built from AppModule with no other inputs. The check-out, reservation-changed and logout
   * commands, the reservation presenter and SurveyActivity all share it.
   */
  private Provider<com.allatro.gapp.repo.BubbleRepo> bubbleRepoProvider;
  /**
   * Built from the context. The main and login presenters receive the same checker.
   */
  private Provider<com.allatro.gapp.common.api.ConnectionChecker> connectionCheckerProvider;
  /**
   * Only the main presenter takes this repository.
   */
  private Provider<com.allatro.gapp.repo.command.PermissionAskRepo> permissionAskRepoProvider;
  /**
   * The job scheduler wrapper is built from the context. keyManagerProvider combines it with
   * shared preferences into the KeyOperationsScheduler, which both keyRepoProvider and the main
   * presenter receive.
   */
  private Provider<com.allatro.gapp.common.keys.KeyJobSchedulerWrapper> keyJobSchedulerWrapperProvider;
  private Provider<com.allatro.gapp.common.keys.KeyOperationsScheduler> keyManagerProvider;
  /**
   * One relay instance goes both into the scoped EmailFolioCommand and into MainActivity's result
   * relay. This scoped object is what links the two.
   */
  private Provider<com.jakewharton.rxrelay.PublishRelay<com.allatro.gapp.repo.command.EmailFolioCommand.EmailFolioError>> emailFolioErrorRelayProvider;
  /**
   * Built from the shared OkHttp client. The login presenter receives this AccountActivator.
   */
  private Provider<com.allatro.gapp.ui.login.LoginPresenter.AccountActivator> loginPresenterFactoryProvider;
  private Provider<com.allatro.gapp.repo.command.EmailFolioCommand> emailFolioCommandProvider;
  /**
   * Stored in shared preferences through Gson. SurveyActivity and the reservation presenter share
   * it.
   */
  private Provider<com.allatro.gapp.repo.RateYourStayRepo> rateYourStayRepoProvider;
  /**
   * Realm-backed download cache. The zip downloader factory, the logout command and
   * DownloadReceiver all receive this instance.
   */
  private Provider<com.allatro.gapp.repo.cache.DownloadCache> downloadCacheProvider;
  /**
   * The zip downloader and the EtagUtil provider are unscoped, while the unzipper is scoped from
   * AppModule2 alone. All three feed the brand pack and compendium utilities.
   */
  private Provider<ZipDownloader> zipDownloaderProvider;
  private Provider<com.allatro.gapp.util.Unzipper> threadHelperProvider;
  /**
   * The brand pack repository receives the scoped utility and, besides it, the unscoped EtagUtil
   * provider.
   */
  private Provider<com.allatro.gapp.util.BrandPackUtility> brandPackUtilityProvider;
  private Provider<com.allatro.gapp.util.EtagUtil> fileDownloaderProvider;
  private Provider<com.allatro.gapp.repo.BrandPackRepo> brandPackRepoProvider;
  /**
   * The Room database feeds the check-in data source, which feeds the state persister. The
   * persister is shared by the check-in command and the logout command.
   */
  private Provider<GuestAppRoomDb> roomDbProvider;
  private Provider<com.allatro.gapp.repo.command.checkin.db.CheckInDataSource> checkInDataSourceProvider;
  private Provider<com.allatro.gapp.repo.command.checkin.CheckInStatePersister> checkInHandlerProvider;
  /**
   * Has no inputs besides ConfigModule, which is why it is assigned first in initialize.
   */
  private Provider<com.allatro.gapp.common.config.EnvironmentConfig> environmentConfigProvider;
  private Provider<Context> contextProvider;
  /**
   * The BehaviorConfig feeds the analytics manager and is injected directly into many screens.
   */
  private Provider<com.allatro.gapp.common.config.BehaviorConfig> appConfigProvider;
  /**
   * The analytics manager is built from the context and the behavior config. Analytics wraps the
   * manager, and room-service analytics is built from the same manager.
   */
  private Provider<com.allatro.gapp.analytics.AnalyticsUtils> analyticsManagerProvider;
  private Provider<com.allatro.gapp.analytics.Analytics> analyticsProvider;
  private Provider<GuestApplication> guestApplicationProvider;
  private Provider<com.allatro.roomservice.analytics.AbstractLogger> roomServiceAnalyticsProvider;
  /**
   * Taken from ApplicationModule. The room service and the dining data observer both read it.
   */
  private Provider<com.allatro.gapp.common.dining.DiningDataProvider> diningConfigProvider;
  /**
   * The account client is built from the context and the environment config only, not from
   * httpClientProvider. The token repository depends on it, and the shared OkHttp client depends
   * on the token repository through the forbidden-response interceptor. Routing the account client
   * through httpClientProvider would therefore make the graph recurse on itself.
   */
  private Provider<com.allatro.gapp.common.api.KcsAccountClient> accountClientProvider;
  private Provider<com.allatro.api.v1.auth.OAuthApi> accountServiceProvider;
  /**
   * One Clock serves the token repository, the token interceptor and the login command.
   */
  private Provider<org.threeten.bp.Clock> clockProvider;
  /**
   * Shared preferences back the token repository, user cache, FCM token repository, key operations
   * scheduler and rate-your-stay repository.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;
  /**
   * Built from the OAuth API, environment config, clock and shared preferences. Nearly every
   * network client depends on it, directly or through an interceptor.
   */
  private Provider<TokenRepo> tokenRepoProvider;
  /**
   * Built from the token repository and the clock. It goes to the three base clients, the ticket
   * client and the room service.
   */
  private Provider<com.allatro.gapp.common.api.InjectTokenInterceptor> injectTokenInterceptorProvider;
  /**
   * Built from the application, config, room-service analytics, dining config and token
   * interceptor.
   */
  private Provider<RoomService> roomServiceProvider;
  /**
   * One Subject instance is the shared event channel. The reservations repository, the push,
   * reservation-changed and check-out commands, and several presenters all get this same object.
   */
  private Provider<Subject<com.allatro.gapp.domain.event.IntercomEvent, com.allatro.gapp.domain.event.IntercomEvent>> eventSubjectProvider;
  private Provider<com.allatro.gapp.common.api.ForbiddenResponseInterceptor> forbiddenResponseInterceptorProvider;
  /**
   * The shared OkHttp client. The base clients, the folio and key downloaders, the account
   * activator, the EtagUtil factory and the web-view settings all take it.
   */
  private Provider<OkHttpClient> httpClientProvider;
  private Provider<com.allatro.gapp.common.api.KcsBaseClient> kcsBaseClientProvider;
  /**
   * The ApiService behind the user, key and reservations repositories, the check-in command and
   * the plugin endpoint helper.
   */
  private Provider<ApiService> allatroServiceProvider;
  private Provider<com.google.gson.Gson> gsonProvider;
  /**
   * One Realm provider backs the reservation, message and download caches, the key repository and
   * the activation store.
   */
  private Provider<com.allatro.gapp.common.db.RealmProvider> realmProviderProvider;
  /**
   * Stored in Realm through Gson. It is shared by the reservations repository, the check-out
   * command and the reservation presenter.
   */
  private Provider<com.allatro.gapp.repo.cache.ReservationCache> reservationCacheProvider;
  // stay screens: one check-out command, so its bubbles and progress are the same for every screen
  private Provider<com.allatro.gapp.repo.command.CheckOutCommand> checkOutCommandProvider;
  /**
   * Only these three modules are kept after construction, because the per-request getters call
   * into them. The other modules are used inside initialize and then dropped.
   */
  private final CommandModule commandModule;
  private final PresenterModule presenterModule;
  private final AppModule2 appModule2;

  /**
   * Private, so Builder.build is the only way to create the component.
   */
  private AppComponentImpl(ApplicationModule applicationModule, ApiModule apiModule, PresenterModule presenterModule,
      AppModule appModule, CommandModule commandModule, AppModule2 appModule2,
      AnalyticsModule analyticsModule, ConfigModule configModule, AllatroMobileSdkModule allatroMobileSdkModule) {
    // The three module fields are assigned before initialize runs, so they are already set if the
    // deferred check-out provider is resolved later.
    this.commandModule = commandModule;
    this.presenterModule = presenterModule;
    this.appModule2 = appModule2;
    // initialize only wraps factories and calls no get(), so no dependency is constructed until
    // the first injection asks for it.
    initialize(applicationModule, apiModule, presenterModule, appModule, commandModule, appModule2, analyticsModule,
        configModule, allatroMobileSdkModule);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new command on every call from five scoped dependencies. The application and each
   * Firebase messaging service injection therefore hold separate instances.
   */
  private com.allatro.gapp.repo.command.PushProcessorCommand getPushProcessorCommand() {
    return CommandQFactory.provideCommandQ(commandModule, eventSubjectProvider.get(), reservationsRepoProvider.get(),
        messagesRepoProvider.get(), keyRepoProvider.get(), environmentConfigProvider.get());
  }

  /**
   * A new data command for each main presenter, built from the token, user and reservations
   * repositories and the behavior config.
   */
  private com.allatro.gapp.repo.command.MainPresenterDataCommand getMainPresenterDataCommand() {
    return CommandMFactory.provideCommandM(commandModule, tokenRepoProvider.get(), userRepoProvider.get(),
        reservationsRepoProvider.get(), appConfigProvider.get());
  }

  /**
   * Each call builds a new command. The switch-on-push command, the accept presenter and the
   * reservations list therefore each hold their own, over the same shared repositories and event
   * subject.
   */
  private com.allatro.gapp.repo.command.ReservationChangedCommand getReservationChangedCommand() {
    return CommandTFactory.provideCommandT(commandModule, reservationsRepoProvider.get(), bubbleRepoProvider.get(),
        serviceRequestRepoProvider.get(), eventSubjectProvider.get());
  }

  /**
   * Builds its own ReservationChangedCommand through the getter above, so each call creates the
   * two commands as a pair.
   */
  private com.allatro.gapp.repo.command.SwithReservationOnPushMessageCommand getSwithReservationOnPushMessageCommand() {
    return CommandWFactory.provideCommandW(commandModule, reservationsRepoProvider.get(),
        getReservationChangedCommand());
  }

  /**
   * A new TabRouter for each MainActivity injection, with a new data command and a new switch
   * command. Everything else it receives is scoped, including the key operations scheduler as the
   * last argument.
   */
  private com.allatro.gapp.ui.home.TabRouter getMainPresenter() {
    return HomeScreenFactory.provideHomeScreen(presenterModule, tokenRepoProvider.get(), userRepoProvider.get(),
        reservationsRepoProvider.get(), eventSubjectProvider.get(), getMainPresenterDataCommand(),
        getSwithReservationOnPushMessageCommand(), connectionCheckerProvider.get(), permissionAskRepoProvider.get(),
        keyRepoProvider.get(), loggerProvider.get(), debugInfoFetcherProvider.get(), keyManagerProvider.get());
  }

  /**
   * The login command is built from the token and user repositories, the clock and the SDK
   * initializer. A new one is created inside each getLoginPresenter call.
   */
  private com.allatro.gapp.repo.command.LoginCommand getLoginCommand() {
    return CommandIFactory.provideCommandI(commandModule, tokenRepoProvider.get(), userRepoProvider.get(), clockProvider.get(),
        mobileSdkInitializerProvider.get());
  }

  /**
   * A new login presenter per LoginActivity, combining a new login command with the scoped config,
   * connection checker, account activator and analytics.
   */
  private com.allatro.gapp.ui.login.LoginPresenter getLoginPresenter() {
    return LoginFactory.provideLogin(presenterModule, getLoginCommand(), environmentConfigProvider.get(),
        connectionCheckerProvider.get(), loginPresenterFactoryProvider.get(), analyticsProvider.get());
  }

  /**
   * A new home presenter for each HomeScreen injection, built over the shared reservations, brand
   * pack and messages repositories.
   */
  private com.allatro.gapp.ui.home.HomeRouter getHomePresenter() {
    return HomeFactory.provideHome(presenterModule, reservationsRepoProvider.get(), brandPackRepoProvider.get(),
        messagesRepoProvider.get(), appConfigProvider.get(), eventSubjectProvider.get());
  }

  // stay screens: presenters, built fresh for each injection like the ones above
  private com.allatro.gapp.ui.reservation.accept.AcceptInvitationPresenter getAcceptInvitationPresenter() {
    // The accept-invitation presenter gets its own new ReservationChangedCommand alongside the
    // shared reservations repository.
    return com.allatro.gapp.common.di.modules.AcceptReservationFactory.provideAcceptReservation(presenterModule,
        reservationsRepoProvider.get(), getReservationChangedCommand(), analyticsProvider.get());
  }

  /**
   * Reached only through the DoubleCheck-wrapped method reference at the end of initialize. It
   * therefore runs at most once, and the folio and reservation presenters share its result.
   */
  private com.allatro.gapp.repo.command.CheckOutCommand getCheckOutCommand() {
    return com.allatro.gapp.common.di.modules.StayCommandProvider.provideStayCommand(commandModule,
        reservationsRepoProvider.get(), eventSubjectProvider.get(), bubbleRepoProvider.get(), reservationCacheProvider.get());
  }

  /**
   * The device command is built inline and kept by nothing else. The reservations repository is
   * passed twice, and both arguments are the same scoped object. The check-in and check-out
   * commands are the shared scoped instances, so every reservation screen and the folio screen use
   * the same ones.
   */
  private com.allatro.gapp.ui.reservation.home.ReservationFragmentPresenter getReservationFragmentPresenter() {
    return com.allatro.gapp.common.di.modules.ReservationBookingFactory.provideReservationBooking(presenterModule,
        com.allatro.gapp.common.di.modules.DeviceCommandProvider.provideDeviceCommand(commandModule,
            reservationsRepoProvider.get(), userRepoProvider.get(), brandPackRepoProvider.get()),
        bubbleRepoProvider.get(), serviceRequestRepoProvider.get(), analyticsProvider.get(), reservationsRepoProvider.get(),
        checkInCommandProvider.get(), checkOutCommandProvider.get(), messagesRepoProvider.get(), getDeepLinkHandler(),
        rateYourStayRepoProvider.get(), keyRepoProvider.get(), eventSubjectProvider.get(),
        keyActivationSchedulerProvider.get(), reservationCacheProvider.get(), environmentConfigProvider.get());
  }

  /**
   * The folio presenter shares the scoped check-out command with the reservation presenter, and
   * the scoped email-folio command with MainActivity's relay.
   */
  private com.allatro.gapp.ui.folio.FolioPresenter getFolioPresenter() {
    return com.allatro.gapp.common.di.modules.FolioFactory.provideFolio(presenterModule, reservationsRepoProvider.get(),
        userRepoProvider.get(), checkOutCommandProvider.get(), emailFolioCommandProvider.get());
  }

  /**
   * The messages presenter gets its own deep-link handler and the scoped service request
   * scheduler.
   */
  private com.allatro.gapp.ui.messages.MessagesPresenter getMessagesPresenter() {
    return com.allatro.gapp.common.di.modules.MessagesFactory.provideMessages(presenterModule, reservationsRepoProvider.get(),
        messagesRepoProvider.get(), getDeepLinkHandler(), analyticsProvider.get(), serviceRequestSchedulerProvider.get());
  }

  // stay screens: my reservations
  private com.allatro.gapp.ui.reservation.list.MyReservationsPresenter getMyReservationsPresenter() {
    // Takes its own new reservation-changed command, plus the shared repositories, event subject
    // and behavior config.
    return com.allatro.gapp.common.di.modules.ReservationListFactory.provideReservationList(presenterModule,
        reservationsRepoProvider.get(), userRepoProvider.get(), getReservationChangedCommand(), eventSubjectProvider.get(),
        keyRepoProvider.get(), appConfigProvider.get());
  }

  /**
   * Builds two account commands inline, one over each web-view repository. The details screen
   * presenter is the only one here that receives both.
   */
  private com.allatro.gapp.ui.reservation.details.ReservationDetailsPresenter getReservationDetailsPresenter() {
    return com.allatro.gapp.common.di.modules.ReservationDetailsFactory.provideReservationDetails(presenterModule,
        reservationsRepoProvider.get(), weatherRepoProvider.get(),
        com.allatro.gapp.common.di.modules.AccountCommandProvider.provideAccountCommand(commandModule,
            compendiumWebViewRepoProvider.get()),
        com.allatro.gapp.common.di.modules.AccountCommandAltProvider.provideAccountCommandAlt(commandModule,
            eventsWebViewRepoProvider.get()), analyticsProvider.get(),
        mapNavigationManagerProvider.get(), appConfigProvider.get());
  }

  // keys: each key screen gets a new presenter over a new open-door command.
  private com.allatro.gapp.ui.key.KeyFragmentPresenter getKiltKeyPresenter() {
    // The open-door command comes from a CommandModule instance method rather than a static
    // factory. analyticsProvider and keyLoggerProvider are each read twice and yield the same
    // scoped objects both times.
    return com.allatro.gapp.common.di.modules.KeyFactory2.provideKey(presenterModule,
        commandModule.provideKiltOpenDoorCommand(keyRepoProvider.get(), bleOperationsProvider.get(), analyticsProvider.get(),
            keyLoggerProvider.get()),
        analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(), loggerProvider.get(),
        keyLoggerProvider.get());
  }

  private com.allatro.gapp.ui.key.KeyFragmentPresenter getMultipleKiltsKeyPresenter() {
    // Like the single-Kilt presenter, but its command also takes the reservations repository and
    // the scoped BLE scanner.
    return com.allatro.gapp.common.di.modules.KeyHandlerFactory.provideKeyHandler(presenterModule,
        commandModule.provideMultipleKiltsOpenDoorCommand(reservationsRepoProvider.get(), keyRepoProvider.get(),
            bleOperationsProvider.get(), bleScannerProvider.get(), analyticsProvider.get(), keyLoggerProvider.get()),
        analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(), loggerProvider.get(),
        keyLoggerProvider.get());
  }

  private com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand getDigitalKeyOpenDoorCommand() {
    // Builds a new command on every call. Each of the five digital-key fragments builds its
    // presenter over its own command from here.
    return commandModule.provideDigitalKeyOpenDoorCommand(keyRepoProvider.get(), keyLoggerProvider.get());
  }

  private com.allatro.gapp.ui.ble.BleEventHandler getBleEventHandler() {
    // The KeyguardManager is requested from AppModule2 with the context on every call; nothing in
    // this component caches it.
    return com.allatro.gapp.common.di.modules.BleFactory.provideBle(presenterModule, analyticsProvider.get(),
        com.allatro.gapp.common.di.modules.KeyguardManagerFactory.provideKeyguardManager(appModule2, contextProvider.get()));
  }

  // Service screens
  /** The link handler of the messages and bubbles (DeepLinkHandlerImpl), unscoped as it holds no state. */
  private com.allatro.gapp.util.DeepLinkHandler getDeepLinkHandler() {
    // Each call asks AppModule2 again, so the reservation and messages presenters each receive the
    // result of a separate call.
    return com.allatro.gapp.common.di.modules.DeviceHelperFactory.provideDeviceHelper(appModule2);
  }

  private com.allatro.gapp.ui.services.ServiceLoadingPresenter getServiceLoadingPresenter() {
    // The loading presenter needs only the reservations and service request repositories.
    return com.allatro.gapp.common.di.modules.UiServiceFactory.provideUiService(presenterModule,
        reservationsRepoProvider.get(), serviceRequestRepoProvider.get());
  }

  private com.allatro.gapp.ui.services.submit.SubmitServicePresenter getSubmitServicePresenter() {
    // A new submit presenter per SubmitServiceActivity, over the shared service request and
    // reservations repositories.
    return com.allatro.gapp.common.di.modules.SubmitServiceFactory.provideSubmitService(presenterModule,
        serviceRequestRepoProvider.get(), reservationsRepoProvider.get(), analyticsProvider.get());
  }

  private com.allatro.gapp.ui.compendium.base.CordovaViewPresenter getCompendiumPresenter() {
    // The compendium and events presenters differ only in which WebViewRepo backs their account
    // command.
    return com.allatro.gapp.common.di.modules.CompendiumPresenterFactory.provideCompendiumPresenter(presenterModule,
        com.allatro.gapp.common.di.modules.AccountCommandProvider.provideAccountCommand(commandModule,
            compendiumWebViewRepoProvider.get()));
  }

  private com.allatro.gapp.ui.compendium.base.CordovaViewPresenter getEventsPresenter() {
    return com.allatro.gapp.common.di.modules.CompendiumFactory.provideCompendium(presenterModule,
        com.allatro.gapp.common.di.modules.AccountCommandAltProvider.provideAccountCommandAlt(commandModule,
            eventsWebViewRepoProvider.get()));
  }

  /**
   * Built fresh for each settings presenter. It takes the token, user, service request,
   * reservations, bubble, key, messages and key-store repositories, the notification manager, the
   * download cache, the SDK initializer, the activation store and the check-in state persister,
   * all as the shared scoped instances.
   */
  private com.allatro.gapp.repo.command.LogoutCommand getLogoutCommand() {
    return com.allatro.gapp.common.di.modules.CommandKFactory.provideCommandK(commandModule, tokenRepoProvider.get(),
        userRepoProvider.get(), serviceRequestRepoProvider.get(), reservationsRepoProvider.get(), bubbleRepoProvider.get(),
        keyRepoProvider.get(), messagesRepoProvider.get(), contextRepoProvider.get(), notificationManagerProvider.get(),
        downloadCacheProvider.get(), mobileSdkInitializerProvider.get(), activationStoreProvider.get(),
        checkInHandlerProvider.get());
  }

  /**
   * Each settings presenter gets a new logout command and the scoped analytics, environment
   * config, app-install repository and logger.
   */
  private com.allatro.gapp.ui.settings.SettingsPresenter getSettingsPresenter() {
    return com.allatro.gapp.common.di.modules.SettingsFactory2.provideSettings(presenterModule, getLogoutCommand(),
        analyticsProvider.get(), environmentConfigProvider.get(), appInstallRepoProvider.get(), loggerProvider.get());
  }

  /**
   * The support presenter needs only analytics and the environment config.
   */
  private com.allatro.gapp.ui.settings.SupportPresenter getSupportPresenter() {
    return com.allatro.gapp.common.di.modules.SettingsPresenterFactory2.provideSettingsPresenter(presenterModule,
        analyticsProvider.get(), environmentConfigProvider.get());
  }

  /** environmentConfigProvider is passed twice; both are the one scoped EnvironmentConfig. */
  private com.allatro.gapp.ui.settings.AboutAppPresenter getAppAboutPresenter() {
    return com.allatro.gapp.common.di.modules.SettingsPresenterFactory.provideSettingsPresenter(presenterModule,
        environmentConfigProvider.get(), analyticsProvider.get(), environmentConfigProvider.get(),
        mobileSdkInitializerProvider.get());
  }

  private com.allatro.gapp.ui.settings.webview.StaticDocWebViewPresenter getStaticDocWebViewPresenter() {
    // Web-view settings are derived from the shared OkHttp client on every call. The token
    // repository goes to this presenter and, separately, straight to the activity.
    return com.allatro.gapp.common.di.modules.WebViewFactory.provideWebView(presenterModule, tokenRepoProvider.get(),
        com.allatro.gapp.common.di.modules.WebViewSettingsFactory.provideWebViewSettings(appModule2,
            httpClientProvider.get()));
  }

  /**
   * Details presenter over the shared service request and reservations repositories.
   */
  private com.allatro.gapp.ui.services.details.ServiceRequestDetailsPresenter getServiceRequestDetailsPresenter() {
    return com.allatro.gapp.common.di.modules.DetailsServiceFactory.provideDetailsService(presenterModule,
        serviceRequestRepoProvider.get(), reservationsRepoProvider.get());
  }

  /**
   * The edit presenter also takes messages and analytics, unlike the plain details presenter.
   */
  private com.allatro.gapp.ui.services.details.binding.EditServiceRequestPresenter getEditServiceRequestPresenter() {
    return com.allatro.gapp.common.di.modules.ServiceDetailsPresenterFactory.provideServiceDetailsPresenter(presenterModule,
        serviceRequestRepoProvider.get(), reservationsRepoProvider.get(), messagesRepoProvider.get(), analyticsProvider.get());
  }

  /**
   * The comments presenter adds the user repository to the service, reservations and messages
   * repositories.
   */
  private com.allatro.gapp.ui.services.details.injection.ServiceCommentsPresenter getServiceCommentsPresenter() {
    return com.allatro.gapp.common.di.modules.ServiceDetailsFactory.provideServiceDetails(presenterModule, userRepoProvider.get(),
        serviceRequestRepoProvider.get(), reservationsRepoProvider.get(), messagesRepoProvider.get());
  }

  /**
   * The services list presenter also subscribes to the shared event subject, through the instance
   * passed here.
   */
  private com.allatro.gapp.ui.services.list.ServicesPresenter getServicesPresenter() {
    return com.allatro.gapp.common.di.modules.ListServiceFactory.provideListService(presenterModule,
        reservationsRepoProvider.get(), serviceRequestRepoProvider.get(), eventSubjectProvider.get(), analyticsProvider.get());
  }

  /**
   * Assignment order matters. Each create() receives the Provider field values as they are at that
   * moment, so a provider must be assigned before any later line passes it; an unassigned field
   * would hand null to the factory. For example, keyRepoProvider is set before
   * keyActivationSchedulerProvider, which is set before reservationsRepoProvider.
   */
  private void initialize(ApplicationModule applicationModule, ApiModule apiModule, PresenterModule presenterModule,
      AppModule appModule, CommandModule commandModule, AppModule2 appModule2,
      AnalyticsModule analyticsModule, ConfigModule configModule, AllatroMobileSdkModule allatroMobileSdkModule) {
    // Configuration, context and analytics come first because most later factories take at least
    // one of them.
    environmentConfigProvider = DoubleCheck.provider(EnvironmentConfigFactory.create(configModule));
    contextProvider = DoubleCheck.provider(ContextFactory.create(applicationModule));
    appConfigProvider = DoubleCheck.provider(BehaviorConfigFactory.create(configModule));
    analyticsManagerProvider = DoubleCheck.provider(
        AppServiceFactory.create(analyticsModule, contextProvider, appConfigProvider));
    analyticsProvider = DoubleCheck.provider(ServiceFactory.create(analyticsModule, analyticsManagerProvider));
    guestApplicationProvider = DoubleCheck.provider(ApplicationFactory.create(applicationModule));
    roomServiceAnalyticsProvider = DoubleCheck.provider(
        RoomServiceFactory.create(analyticsModule, analyticsManagerProvider, contextProvider));
    diningConfigProvider = DoubleCheck.provider(DiningConfigFactory.create(applicationModule));
    accountClientProvider = DoubleCheck.provider(
        HttpConfigFactory.create(apiModule, contextProvider, environmentConfigProvider));
    accountServiceProvider = DoubleCheck.provider(ApiClientFactory.create(apiModule, accountClientProvider));
    clockProvider = DoubleCheck.provider(ClockFactory.create(applicationModule));
    sharedPreferencesProvider = DoubleCheck.provider(SharedPreferencesFactory.create(applicationModule));
    // Needs the OAuth API, so the account client and account service above must be assigned first.
    tokenRepoProvider = DoubleCheck.provider(PreferencesRepoFactory.create(appModule, accountServiceProvider,
        environmentConfigProvider, clockProvider, sharedPreferencesProvider));
    // The token interceptor needs tokenRepoProvider, and the room service and base clients below
    // need this interceptor.
    injectTokenInterceptorProvider = DoubleCheck.provider(
        RepoSessionFactory.create(apiModule, tokenRepoProvider, clockProvider));
    // The room service is built from the application, config, room-service analytics, dining
    // config and token interceptor.
    roomServiceProvider = DoubleCheck.provider(RoomServiceProvider.create(applicationModule, guestApplicationProvider,
        environmentConfigProvider, roomServiceAnalyticsProvider, diningConfigProvider, injectTokenInterceptorProvider));
    eventSubjectProvider = DoubleCheck.provider(EventBusFactory.create(applicationModule));
    forbiddenResponseInterceptorProvider = DoubleCheck.provider(
        RepositoryFactory.create(apiModule, tokenRepoProvider));
    // The shared OkHttp client is built from the forbidden-response interceptor, which itself
    // needs the token repository. Every client below that takes httpClientProvider inherits that
    // dependency.
    httpClientProvider = DoubleCheck.provider(BusFactory.create(apiModule, forbiddenResponseInterceptorProvider));
    // The main API client combines the context, the token interceptor, the environment config and
    // the shared OkHttp client.
    kcsBaseClientProvider = DoubleCheck.provider(SessionFactory.create(apiModule, contextProvider,
        injectTokenInterceptorProvider, environmentConfigProvider, httpClientProvider));
    allatroServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(apiModule, kcsBaseClientProvider));
    gsonProvider = DoubleCheck.provider(GsonFactory.create(applicationModule));
    realmProviderProvider = DoubleCheck.provider(AppDatabaseProvider.create(applicationModule));
    reservationCacheProvider = DoubleCheck.provider(
        HistoryStoreFactory.create(appModule, gsonProvider, realmProviderProvider));
    // The folio and key downloaders take Gson and the OkHttp client, but not the token interceptor
    // directly.
    cacaoClientProvider = DoubleCheck.provider(CollectorFactory.create(apiModule, gsonProvider, httpClientProvider));
    keyDownloaderProvider = DoubleCheck.provider(TrackerFactory.create(apiModule, gsonProvider, httpClientProvider));
    archivariusLogWriterProvider = DoubleCheck.provider(
        LogSinkFactory.create(applicationModule, contextProvider));
    logWriterProvider = DoubleCheck.provider(LogWriterProvider.create(applicationModule, archivariusLogWriterProvider));
    loggerProvider = DoubleCheck.provider(LoggerFactory.create(applicationModule, logWriterProvider));
    // The key-store repository needs the logger, so the logging chain is assigned just before it.
    contextRepoProvider = DoubleCheck.provider(
        ContextRepoFactory.create(appModule, contextProvider, loggerProvider, analyticsProvider));
    // keyLoggerProvider is derived from loggerProvider and is assigned right after it, because the
    // key-store repository does not need it but the key repository does.
    keyLoggerProvider = DoubleCheck.provider(LoggerProvider.create(applicationModule, loggerProvider));
    userCacheProvider = DoubleCheck.provider(
        ItemStoreFactory.create(appModule, sharedPreferencesProvider, gsonProvider));
    userRepoProvider = DoubleCheck.provider(
        AccountRepositoryFactory.create(appModule, allatroServiceProvider, userCacheProvider));
    // The API environment reads the environment config, and the credentials read the token
    // repository. Both must precede the SDK initializer.
    apiEnvironmentProvider = DoubleCheck.provider(
        DigitalKeyFactory.create(allatroMobileSdkModule, environmentConfigProvider));
    credentialsProvider = DoubleCheck.provider(SecondaryDigitalKeyFactory.create(allatroMobileSdkModule, tokenRepoProvider));
    logSinkProvider = DoubleCheck.provider(LoggerProviderFactory.create(applicationModule, archivariusLogWriterProvider));
    fcmTokenRepoProvider = DoubleCheck.provider(MainRepoFactory.create(appModule, sharedPreferencesProvider));
    // Assigned only after all six of its inputs. keyRepoProvider and reservationsRepoProvider
    // below take it, so it must come before them.
    mobileSdkInitializerProvider = DoubleCheck.provider(CoreServicesFactory.create(allatroMobileSdkModule,
        contextProvider, userRepoProvider, apiEnvironmentProvider, credentialsProvider, logSinkProvider,
        fcmTokenRepoProvider));
    keyJobSchedulerWrapperProvider = DoubleCheck.provider(
        KeyStoreFactory.create(applicationModule, contextProvider));
    // The key operations scheduler must exist before keyRepoProvider, which receives it as its
    // last input.
    keyManagerProvider = DoubleCheck.provider(
        KeyManagerFactory.create(applicationModule, keyJobSchedulerWrapperProvider, sharedPreferencesProvider));
    // Ten inputs, all assigned above: API service, key downloader, Realm, Gson, key-store
    // repository, both loggers, SDK initializer and key operations scheduler.
    keyRepoProvider = DoubleCheck.provider(KeyRepoFactory.create(appModule, allatroServiceProvider,
        keyDownloaderProvider, realmProviderProvider, gsonProvider, contextRepoProvider, keyLoggerProvider, loggerProvider,
        mobileSdkInitializerProvider, keyManagerProvider));
    activationStoreProvider = DoubleCheck.provider(ActivationKeyFactory.create(applicationModule, realmProviderProvider));
    workManagerWrapperProvider = DoubleCheck.provider(
        WorkManagerWrapperProvider.create(applicationModule, loggerProvider, activationStoreProvider));
    // Needs the key repository, the activation store and the WorkManager wrapper, so it comes
    // after all three.
    keyActivationSchedulerProvider = DoubleCheck.provider(KeyActivatorFactory.create(applicationModule,
        keyRepoProvider, activationStoreProvider, workManagerWrapperProvider, loggerProvider));
    // The last of the core repositories. It depends on the activation scheduler, which depends on
    // the key repository, so this line cannot move above them.
    reservationsRepoProvider = DoubleCheck.provider(EventRepositoryFactory.create(appModule, allatroServiceProvider,
        eventSubjectProvider, reservationCacheProvider, cacaoClientProvider, environmentConfigProvider,
        keyActivationSchedulerProvider, mobileSdkInitializerProvider));
    // The messages client repeats the main client's inputs, so it could only be placed once the
    // token interceptor and OkHttp client exist.
    cacaoBaseClientProvider = DoubleCheck.provider(AccountFactory.create(apiModule, contextProvider,
        injectTokenInterceptorProvider, environmentConfigProvider, httpClientProvider));
    messagesApiProvider = DoubleCheck.provider(CacaoTokenFactory.create(apiModule, cacaoBaseClientProvider));
    messageCacheProvider = DoubleCheck.provider(
        EntityRepoFactory.create(appModule, gsonProvider, realmProviderProvider));
    messagesRepoProvider = DoubleCheck.provider(
        CacaoRepositoryFactory.create(appModule, messagesApiProvider, messageCacheProvider));
    appInstallRepoProvider = DoubleCheck.provider(
        LocalRepoFactory.create(appModule, mobileSdkInitializerProvider));
    // The app name is derived from the GuestApplication. The dining data observer needs it along
    // with the reservations and user repositories.
    appNameProvider = DoubleCheck.provider(AppNameFactory.create(applicationModule, guestApplicationProvider));
    diningDataObserverProvider = DoubleCheck.provider(DiningFactory.create(applicationModule,
        diningConfigProvider, appNameProvider, reservationsRepoProvider, userRepoProvider));
    debugInfoFetcherProvider = DoubleCheck.provider(
        SettingsFactory.create(applicationModule, environmentConfigProvider, appInstallRepoProvider));
    stringPreferenceProvider = DoubleCheck.provider(PreferenceProvider.create(applicationModule));
    // A third client with the same inputs, feeding TicketService and through it the service
    // request repository and the email-folio command.
    ticketClientProvider = DoubleCheck.provider(SettingsFactory3.create(apiModule, contextProvider,
        injectTokenInterceptorProvider, environmentConfigProvider, httpClientProvider));
    ticketServiceProvider = DoubleCheck.provider(TicketFactory.create(apiModule, ticketClientProvider));
    serviceRequestRepoProvider = DoubleCheck.provider(
        TicketRepositoryFactory.create(appModule, ticketServiceProvider));
    bubbleRepoProvider = DoubleCheck.provider(DataSourceFactory.create(appModule));
    connectionCheckerProvider = DoubleCheck.provider(ResourcesFactory.create(apiModule, contextProvider));
    permissionAskRepoProvider = DoubleCheck.provider(CommandRepositoryFactory.create(appModule));
    emailFolioErrorRelayProvider = DoubleCheck.provider(CommandSubjectProvider.create(commandModule));
    loginPresenterFactoryProvider = DoubleCheck.provider(
        LoginPresenterFactory.create(presenterModule, httpClientProvider));
    // The scoped email-folio command and the scoped error relay are linked here, before
    // MainActivity receives the relay.
    emailFolioCommandProvider = DoubleCheck.provider(
        TicketCommandProvider.create(commandModule, ticketServiceProvider, emailFolioErrorRelayProvider));
    rateYourStayRepoProvider = DoubleCheck.provider(
        PreferencesRepositoryFactory.create(appModule, sharedPreferencesProvider, gsonProvider));
    // The download cache must precede the zip downloader factory, which takes it.
    downloadCacheProvider = DoubleCheck.provider(DbRepoFactory.create(appModule, realmProviderProvider));
    // Unscoped: a new instance on every request.
    zipDownloaderProvider = ContextHelperFactory.create(appModule2, contextProvider, downloadCacheProvider);
    // brandPackUtilityProvider is scoped but receives the unscoped zipDownloaderProvider itself.
    // Any get() the utility makes goes back to ContextHelperFactory each time.
    threadHelperProvider = DoubleCheck.provider(ThreadHelperFactory.create(appModule2));
    brandPackUtilityProvider = DoubleCheck.provider(ConfigHelperFactory.create(appModule2, contextProvider,
        gsonProvider, zipDownloaderProvider, threadHelperProvider, appConfigProvider));
    // Like the zip downloader, the EtagUtil provider is unscoped. The brand pack repository and
    // the compendium utility receive this same Provider object.
    fileDownloaderProvider = LockHelperFactory.create(appModule2, httpClientProvider);
    brandPackRepoProvider = DoubleCheck.provider(GsonRepoFactory.create(appModule, brandPackUtilityProvider,
        gsonProvider, fileDownloaderProvider));
    // Room database, then the check-in data source, then the state persister, then the check-in
    // command. Each step needs the one before it.
    roomDbProvider = DoubleCheck.provider(RoomDatabaseFactory.create(applicationModule, contextProvider));
    checkInDataSourceProvider = DoubleCheck.provider(CheckInCommandFactory.create(applicationModule, roomDbProvider));
    checkInHandlerProvider = DoubleCheck.provider(CheckInHandlerProvider.create(commandModule, checkInDataSourceProvider));
    checkInCommandProvider = DoubleCheck.provider(CheckInCommandProvider.create(commandModule, allatroServiceProvider,
        reservationsRepoProvider, checkInHandlerProvider, loggerProvider));
    allatroFontProvider = DoubleCheck.provider(CustomViewFactory.create(applicationModule, contextProvider));
    weatherClientProvider = DoubleCheck.provider(DeviceFactory.create(apiModule, contextProvider));
    weatherFetcherProvider = DoubleCheck.provider(WeatherFactory.create(apiModule, weatherClientProvider));
    // Unscoped. WeatherRepo holds this provider, and nothing in this component caches what it
    // returns.
    getWeatherCommandProvider = WeatherCommandProvider.create(commandModule, weatherFetcherProvider,
        reservationsRepoProvider);
    weatherRepoProvider = DoubleCheck.provider(CommandQueueFactory.create(appModule, getWeatherCommandProvider));
    // Both web-view repositories take this utility, so it is assigned before them.
    compendiumUtilityProvider = DoubleCheck.provider(SecurityHelperFactory.create(appModule2, contextProvider,
        zipDownloaderProvider, fileDownloaderProvider, threadHelperProvider));
    compendiumWebViewRepoProvider = DoubleCheck.provider(
        CacheRepoFactory.create(appModule, compendiumUtilityProvider, environmentConfigProvider));
    eventsWebViewRepoProvider = DoubleCheck.provider(
        ConfigRepoFactory.create(appModule, compendiumUtilityProvider, environmentConfigProvider));
    mapNavigationManagerProvider = DoubleCheck.provider(
        StayServiceFactory.create(applicationModule, contextProvider));
    notificationManagerProvider = DoubleCheck.provider(
        GuestServiceFactory.create(applicationModule, contextProvider));
    bleClientProvider = DoubleCheck.provider(HttpClientProvider.create(applicationModule, contextProvider));
    bluetoothAdapterProvider = DoubleCheck.provider(BluetoothAdapterFactory.create(applicationModule));
    // Unscoped and created without a module, from the GuestApplication provider. The scoped
    // BleOperations receives it.
    bleObservablesProvider = com.allatro.gapp.ble.DeviceScannerFactory.create(guestApplicationProvider);
    bleOperationsProvider = DoubleCheck.provider(BleManagerFactory.create(applicationModule, bluetoothAdapterProvider,
        bleObservablesProvider, keyLoggerProvider));
    bleScannerProvider = DoubleCheck.provider(BleScannerFactory.create(applicationModule, contextProvider));
    // The check-out provider assigned after this wraps a method reference to getCheckOutCommand.
    // It reads the provider fields only at its first get(), by which time all of them are set.
    serviceRequestSchedulerProvider = DoubleCheck.provider(JobSchedulerProvider.create(applicationModule));
    // stay screens
    checkOutCommandProvider = DoubleCheck.provider(AppComponentImpl.this::getCheckOutCommand);
  }

  /**
   * Each application-level inject method delegates to a private helper that sets fields through
   * static injector classes.
   */
  @Override
  public void inject(GuestApplication application) {
    injectGuestApplication(application);
  }

  @Override
  public void inject(com.allatro.gapp.common.keys.KeyRotateJob job) {
    injectKeySyncJob(job);
  }

  @Override
  public void inject(com.allatro.gapp.ui.messages.jobs.RateServiceRequestJob job) {
    injectServiceRequestJob(job);
  }

  @Override
  public void inject(KeyActivationWorker worker) {
    injectKeyActivationWorker(worker);
  }

  @Override
  public ServiceComponent activityComponent(ActivityModule activityModule) {
    // Preconditions.checkNotNull throws NullPointerException on a null module. A new subcomponent
    // is built on every call, so its scoped Activity is never shared between calls.
    Preconditions.checkNotNull(activityModule);
    return new ActivityComponentImpl(activityModule);
  }

  @Override
  public FragmentComponent fragmentComponent(FragmentModule fragmentModule) {
    Preconditions.checkNotNull(fragmentModule);
    return new FragmentComponentImpl(fragmentModule);
  }

  @Override
  public BroadcastReceiverComponent receiverComponent(BroadcastReceiverModule receiverModule) {
    Preconditions.checkNotNull(receiverModule);
    return new BroadcastReceiverComponentImpl(receiverModule);
  }

  @Override
  public ServiceComponent2 serviceComponent(ServiceModule serviceModule) {
    // The service module is checked for null, while ServiceComponentImpl keeps nothing from it.
    Preconditions.checkNotNull(serviceModule);
    return new ServiceComponentImpl(serviceModule);
  }

  @Override
  public ViewComponent viewComponent() {
    // The view and plugin components take no module and hold no state. Each call returns a new
    // wrapper over this component's providers.
    return new ViewComponentImpl();
  }

  @Override
  public CordovaComponent cordovaComponent() {
    return new PluginComponentImpl();
  }

  /**
   * Each get() below constructs its object on first use. roomServiceProvider.get() by itself pulls
   * in the token repository, the account client and the interceptor. The push processor command is
   * built new for the application.
   */
  private GuestApplication injectGuestApplication(GuestApplication application) {
    com.allatro.gapp.GuestApplicationInjector.setConfig(application, environmentConfigProvider.get());
    com.allatro.gapp.GuestApplicationInjector.setAnalytics(application, analyticsProvider.get());
    com.allatro.gapp.GuestApplicationInjector.setRoomService(application, roomServiceProvider.get());
    com.allatro.gapp.GuestApplicationInjector.setPushProcessorCommand(application, getPushProcessorCommand());
    com.allatro.gapp.GuestApplicationInjector.setAppInstallRepo(application, appInstallRepoProvider.get());
    com.allatro.gapp.GuestApplicationInjector.setUserRepo(application, userRepoProvider.get());
    com.allatro.gapp.GuestApplicationInjector.setDiningDataObserver(application, diningDataObserverProvider.get());
    com.allatro.gapp.GuestApplicationInjector.setDebugInfoFetcher(application, debugInfoFetcherProvider.get());
    com.allatro.gapp.GuestApplicationInjector.setSdkInitializer(application, mobileSdkInitializerProvider.get());
    com.allatro.gapp.GuestApplicationInjector.setTokenRepo(application, tokenRepoProvider.get());
    com.allatro.gapp.GuestApplicationInjector.setLogger(application, loggerProvider.get());
    return application;
  }

  /**
   * The key rotate job gets the shared key repository and the key logger, not the general logger.
   */
  private com.allatro.gapp.common.keys.KeyRotateJob injectKeySyncJob(com.allatro.gapp.common.keys.KeyRotateJob job) {
    com.allatro.gapp.common.keys.KeyJobInjector.injectKeyRepository(job, keyRepoProvider.get());
    com.allatro.gapp.common.keys.KeyJobInjector.injectLogger(job, keyLoggerProvider.get());
    return job;
  }

  /**
   * The rate-service-request job shares the service request and messages repositories with the
   * screens.
   */
  private com.allatro.gapp.ui.messages.jobs.RateServiceRequestJob injectServiceRequestJob(
      com.allatro.gapp.ui.messages.jobs.RateServiceRequestJob job) {
    com.allatro.gapp.ui.messages.jobs.JobsFieldInjector.setServiceRequestRepo(job,
        serviceRequestRepoProvider.get());
    com.allatro.gapp.ui.messages.jobs.JobsFieldInjector.setMessagesRepo(job, messagesRepoProvider.get());
    return job;
  }

  /**
   * Gets the same activation store and WorkManager wrapper that the key activation scheduler was
   * built with, plus the shared reservations and key repositories.
   */
  private KeyActivationWorker injectKeyActivationWorker(KeyActivationWorker worker) {
    com.allatro.gapp.common.keys.activation.KeyActivationWorkerInjector.injectReservationsRepo(worker,
        reservationsRepoProvider.get());
    com.allatro.gapp.common.keys.activation.KeyActivationWorkerInjector.injectKeyRepository(worker, keyRepoProvider.get());
    com.allatro.gapp.common.keys.activation.KeyActivationWorkerInjector.injectActivationStore(worker,
        activationStoreProvider.get());
    com.allatro.gapp.common.keys.activation.KeyActivationWorkerInjector.injectWorkManager(worker,
        workManagerWrapperProvider.get());
    com.allatro.gapp.common.keys.activation.KeyActivationWorkerInjector.injectLogger(worker, loggerProvider.get());
    return worker;
  }

  /**
   * Plugin helpers receive the same scoped AllatroService and reservations repository as the rest of
   * the app. Changes they make through the repository are visible to every screen.
   */
  private final class PluginComponentImpl implements CordovaComponent {
    @Override
    public void injectApiEndpointProvider(ApiEndpointProvider provider) {
      injectApiEndpointProviderMembers(provider);
    }

    @Override
    public void injectAffiliate(Affiliate affiliate) {
      injectAffiliateMembers(affiliate);
    }

    /**
     * Sets the plugin's endpoint to the scoped ApiService and its repository to the shared
     * reservations repository.
     */
    private ApiEndpointProvider injectApiEndpointProviderMembers(ApiEndpointProvider provider) {
      com.allatro.plugins.helper.ApiEndpointProviderHelper.setEndpoint(provider,
          AppComponentImpl.this.allatroServiceProvider.get());
      com.allatro.plugins.helper.ApiEndpointProviderHelper.setRepository(provider,
          AppComponentImpl.this.reservationsRepoProvider.get());
      return provider;
    }

    /**
     * The affiliate helper receives only the shared reservations repository.
     */
    private Affiliate injectAffiliateMembers(Affiliate affiliate) {
      com.allatro.plugins.helper.AffiliateHelper.setRepository(affiliate,
          AppComponentImpl.this.reservationsRepoProvider.get());
      return affiliate;
    }
  }

  private final class ViewComponentImpl implements ViewComponent {
    @Override
    public void injectDetailsNavView(DetailsNavView view) {
      injectDetailsNavViewMembers(view);
    }

    /**
     * The nav view gets the one scoped font instance.
     */
    private DetailsNavView injectDetailsNavViewMembers(DetailsNavView view) {
      com.allatro.gapp.ui.customviews.DetailsNavViewInjector.injectAllatroFont(view,
          AppComponentImpl.this.allatroFontProvider.get());
      return view;
    }
  }

  private final class ServiceComponentImpl implements ServiceComponent2 {
    /**
     * The service module argument is accepted but not stored.
     */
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
     * The instance-ID service gets the FCM token repository, which the SDK initializer also uses,
     * plus the user and app-install repositories.
     */
    private FirebaseInstanceIDServiceImpl injectFirebaseInstanceIDService(FirebaseInstanceIDServiceImpl impl) {
      com.allatro.gapp.common.fcm.FirebaseInstanceIdServiceInjector.injectTokenRepository(impl,
          AppComponentImpl.this.fcmTokenRepoProvider.get());
      com.allatro.gapp.common.fcm.FirebaseInstanceIdServiceInjector.injectUserRepo(impl,
          AppComponentImpl.this.userRepoProvider.get());
      com.allatro.gapp.common.fcm.FirebaseInstanceIdServiceInjector.injectAppInstallRepo(impl,
          AppComponentImpl.this.appInstallRepoProvider.get());
      return impl;
    }

    /**
     * Each messaging-service injection builds its own push processor command through the outer
     * getter.
     */
    private FirebaseMessagingServiceImpl injectFirebaseMessagingService(FirebaseMessagingServiceImpl impl) {
      com.allatro.gapp.common.fcm.FirebaseMessagingServiceInjector.injectPushProcessorCommand(impl,
          AppComponentImpl.this.getPushProcessorCommand());
      com.allatro.gapp.common.fcm.FirebaseMessagingServiceInjector.injectAnalytics(impl,
          AppComponentImpl.this.analyticsProvider.get());
      return impl;
    }
  }

  private final class BroadcastReceiverComponentImpl implements BroadcastReceiverComponent {
    /**
     * The receiver module argument is accepted but not stored.
     */
    private BroadcastReceiverComponentImpl(BroadcastReceiverModule receiverModule) {}

    @Override
    public void injectDownloadReceiver(DownloadReceiver receiver) {
      injectDownloadReceiverMembers(receiver);
    }

    /**
     * The download receiver shares the Realm download cache with the zip downloader and the logout
     * command.
     */
    private DownloadReceiver injectDownloadReceiverMembers(DownloadReceiver receiver) {
      com.allatro.gapp.DownloadReceiverInjector.setRepository(receiver,
          AppComponentImpl.this.downloadCacheProvider.get());
      return receiver;
    }
  }

  private final class FragmentComponentImpl implements FragmentComponent {
    /**
     * The fragment module argument is accepted but not stored.
     */
    private FragmentComponentImpl(FragmentModule fragmentModule) {}

    @Override
    public void inject(com.allatro.gapp.ui.home.HomeScreen fragment) {
      injectHomeFragment(fragment);
    }

    /**
     * A new home presenter per fragment, plus the scoped behavior config.
     */
    private com.allatro.gapp.ui.home.HomeScreen injectHomeFragment(com.allatro.gapp.ui.home.HomeScreen fragment) {
      com.allatro.gapp.ui.home.HomeViewInjector.injectRouter(fragment, AppComponentImpl.this.getHomePresenter());
      com.allatro.gapp.ui.home.HomeViewInjector.injectConfig(fragment, AppComponentImpl.this.appConfigProvider.get());
      return fragment;
    }

    // stay screens
    @Override
    public void inject(com.allatro.gapp.ui.reservation.accept.AcceptInvitationFragment fragment) {
      // A new accept presenter per fragment, plus the scoped behavior config.
      com.allatro.gapp.ui.reservation.accept.AcceptFieldInjector.setPresenter(fragment,
          AppComponentImpl.this.getAcceptInvitationPresenter());
      com.allatro.gapp.ui.reservation.accept.AcceptFieldInjector.setAcceptConfig(fragment,
          AppComponentImpl.this.appConfigProvider.get());
    }

    @Override
    public void inject(com.allatro.gapp.ui.reservation.home.ReservationFragment fragment) {
      // The presenter is set first, then the font and the two configs. The presenter is new per
      // fragment, but its check-in and check-out commands are shared scoped ones.
      com.allatro.gapp.ui.reservation.home.ReservationStateFieldInjector.setPresenter(fragment,
          AppComponentImpl.this.getReservationFragmentPresenter());
      com.allatro.gapp.ui.reservation.home.ReservationStateFieldInjector.setAllatroFont(fragment,
          AppComponentImpl.this.allatroFontProvider.get());
      com.allatro.gapp.ui.reservation.home.ReservationStateFieldInjector.setReservationConfig(fragment,
          AppComponentImpl.this.appConfigProvider.get());
      com.allatro.gapp.ui.reservation.home.ReservationStateFieldInjector.setEnvironmentConfig(fragment,
          AppComponentImpl.this.environmentConfigProvider.get());
    }

    @Override
    public void inject(com.allatro.gapp.ui.messages.MessagesFragment fragment) {
      // A new messages presenter, with the scoped font and analytics.
      com.allatro.gapp.ui.messages.MessagesFieldInjector.setPresenter(fragment, AppComponentImpl.this.getMessagesPresenter());
      com.allatro.gapp.ui.messages.MessagesFieldInjector.setAllatroFont(fragment,
          AppComponentImpl.this.allatroFontProvider.get());
      com.allatro.gapp.ui.messages.MessagesFieldInjector.setAnalytics(fragment, AppComponentImpl.this.analyticsProvider.get());
    }

    @Override
    public void inject(com.allatro.gapp.ui.reservation.details.ReservationDetailsFragment fragment) {
      // The font is set before the presenter. The presenter is new per fragment and builds its two
      // account commands inline.
      com.allatro.gapp.ui.reservation.details.ReservationDetailsInjector.injectAllatroFont(fragment,
          AppComponentImpl.this.allatroFontProvider.get());
      com.allatro.gapp.ui.reservation.details.ReservationDetailsInjector.injectPresenter(fragment,
          AppComponentImpl.this.getReservationDetailsPresenter());
      com.allatro.gapp.ui.reservation.details.ReservationDetailsInjector.injectConfig(fragment,
          AppComponentImpl.this.appConfigProvider.get());
    }

    // stay screens: my reservations
    @Override
    public void inject(com.allatro.gapp.ui.reservation.list.MyReservationsFragment fragment) {
      // The fragment receives the scoped reservations repository directly, and its new presenter
      // gets that same instance.
      com.allatro.gapp.ui.reservation.list.MyReservationsInjector.injectRepository(fragment, AppComponentImpl.this.reservationsRepoProvider.get());
      com.allatro.gapp.ui.reservation.list.MyReservationsInjector.injectPresenter(fragment, AppComponentImpl.this.getMyReservationsPresenter());
    }

    // keys
    @Override
    public void inject(com.allatro.gapp.ui.key.injection.KiltKeyFragment fragment) {
      // Inner-class methods can read the outer providers without AppComponentImpl.this; the effect
      // is the same. Fonts go through KeyViewInjector and presenters through each key type's own
      // injector.
      com.allatro.gapp.ui.key.KeyViewInjector.injectAllatroFont(fragment, allatroFontProvider.get());
      com.allatro.gapp.ui.key.injection.KeyFieldInjector.injectPresenter(fragment, getKiltKeyPresenter());
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.state.MultipleKiltsKeyFragment fragment) {
      // A new multiple-Kilts presenter with its own open-door command, plus the shared font.
      com.allatro.gapp.ui.key.KeyViewInjector.injectAllatroFont(fragment, allatroFontProvider.get());
      com.allatro.gapp.ui.key.state.KeyStateInjector.injectPresenter(fragment, getMultipleKiltsKeyPresenter());
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.injection.AssaAbloyKeyFragment fragment) {
      // Each digital-key fragment builds its presenter inline with a different presenter factory
      // but the same five arguments. These are a new open-door command and the scoped analytics,
      // reservations repository, key repository and key logger.
      com.allatro.gapp.ui.key.digitalkey.injection.DigitalKeyAFieldInjector.injectPresenter(fragment,
          com.allatro.gapp.common.di.modules.DigitalKeyPresenterFactory.provideDigitalKeyPresenter(presenterModule,
              getDigitalKeyOpenDoorCommand(), analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(),
              keyLoggerProvider.get()));
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.injection.DormakabaKeyFragment fragment) {
      // Same inline construction, through the alternative digital-key presenter factory.
      com.allatro.gapp.ui.key.digitalkey.injection.DigitalKeyBFieldInjector.injectPresenter(fragment,
          com.allatro.gapp.common.di.modules.DigitalKeyPresenterAltFactory.provideDigitalKeyPresenterAlt(presenterModule,
              getDigitalKeyOpenDoorCommand(), analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(),
              keyLoggerProvider.get()));
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.injection.IxvobexKeyFragment fragment) {
      // Same inline construction, through DigitalKeyFactory2.
      com.allatro.gapp.ui.key.digitalkey.injection.DigitalKeyCFieldInjector.injectPresenter(fragment,
          com.allatro.gapp.common.di.modules.DigitalKeyFactory2.provideDigitalKey(presenterModule,
              getDigitalKeyOpenDoorCommand(), analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(),
              keyLoggerProvider.get()));
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.injection.MiwaKeyFragment fragment) {
      // Same inline construction, through the Miwa key factory.
      com.allatro.gapp.ui.key.digitalkey.injection.DigitalKeyDFieldInjector.injectPresenter(fragment,
          com.allatro.gapp.common.di.modules.MiwaKeyFactory.provideMiwaKey(presenterModule,
              getDigitalKeyOpenDoorCommand(), analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(),
              keyLoggerProvider.get()));
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.injection.SaltoKeyFragment fragment) {
      // Same inline construction, through the Salto key factory.
      com.allatro.gapp.ui.key.digitalkey.injection.DigitalKeyEFieldInjector.injectPresenter(fragment,
          com.allatro.gapp.common.di.modules.SaltoKeyFactory.provideSaltoKey(presenterModule,
              getDigitalKeyOpenDoorCommand(), analyticsProvider.get(), reservationsRepoProvider.get(), keyRepoProvider.get(),
              keyLoggerProvider.get()));
    }

    /** The BLE client and analytics are scoped; the event handler is new for each injection. */
    @Override
    public void inject(com.allatro.gapp.ui.ble.BleFragment fragment) {
      // Analytics is injected first, then the new handler, then the scoped BLE client.
      com.allatro.gapp.ui.ble.BleFragmentInjector.injectTracker(fragment, analyticsProvider.get());
      com.allatro.gapp.ui.ble.BleFragmentInjector.injectHandler(fragment, getBleEventHandler());
      com.allatro.gapp.ui.ble.BleFragmentInjector.injectBleClient(fragment, bleClientProvider.get());
    }

    // Service screens
    @Override
    public void inject(com.allatro.gapp.ui.services.list.ServicesFragment fragment) {
      // A new services list presenter, with the shared font.
      com.allatro.gapp.ui.services.list.ServiceListInjector.injectPresenter(fragment,
          AppComponentImpl.this.getServicesPresenter());
      com.allatro.gapp.ui.services.list.ServiceListInjector.injectAllatroFont(fragment,
          AppComponentImpl.this.allatroFontProvider.get());
    }

    @Override
    public void inject(com.allatro.gapp.ui.compendium.CompendiumFragment fragment) {
      // The compendium fragment's presenter is backed by the compendium web-view repository.
      com.allatro.gapp.ui.compendium.CompendiumFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getCompendiumPresenter());
    }

    @Override
    public void inject(com.allatro.gapp.ui.settings.SettingsFragment fragment) {
      // A new settings presenter, and with it a new logout command, for each fragment injection.
      com.allatro.gapp.ui.settings.SettingsInjector.injectPresenter(fragment, AppComponentImpl.this.getSettingsPresenter());
    }

    @Override
    public void inject(com.allatro.gapp.ui.services.details.binding.ServiceDetailsPresenter fragment) {
      // Gets a new edit presenter and the scoped behavior config.
      com.allatro.gapp.ui.services.details.binding.ServiceDetailsPresenterInjector.injectPresenter(fragment,
          AppComponentImpl.this.getEditServiceRequestPresenter());
      com.allatro.gapp.ui.services.details.binding.ServiceDetailsPresenterInjector.injectConfig(fragment,
          AppComponentImpl.this.appConfigProvider.get());
    }

    @Override
    public void inject(com.allatro.gapp.ui.services.details.injection.ServiceCommentsScreen fragment) {
      // The font, then a new comments presenter, then the scoped behavior config.
      com.allatro.gapp.ui.services.details.injection.ServiceDetailsInjector.injectAllatroFont(fragment,
          AppComponentImpl.this.allatroFontProvider.get());
      com.allatro.gapp.ui.services.details.injection.ServiceDetailsInjector.injectPresenter(fragment,
          AppComponentImpl.this.getServiceCommentsPresenter());
      com.allatro.gapp.ui.services.details.injection.ServiceDetailsInjector.injectConfig(fragment,
          AppComponentImpl.this.appConfigProvider.get());
    }

    @Override
    public void inject(com.allatro.gapp.ui.compendium.EventsFragment fragment) {
      // The events fragment's presenter is backed by the events web-view repository.
      com.allatro.gapp.ui.compendium.EventsFragmentInjector.injectPresenter(fragment,
          AppComponentImpl.this.getEventsPresenter());
    }
  }

  /**
   * Per-activity component. Each instance holds its own scoped Activity provider, and every other
   * dependency comes from the outer component. Most activities here also get a view setter; the
   * dining loading, survey and compendium activities do not.
   */
  private final class ActivityComponentImpl implements ServiceComponent {
    /**
     * Scoped only within this component instance.
     */
    private Provider<Activity> activityProvider;

    private ActivityComponentImpl(ActivityModule activityModule) {
      initialize(activityModule);
    }

    // The helper type is not visible here, so it is handed out as Object and cast at the injection site.
    private com.allatro.gapp.ui.base.ContentViewSetter getBaseActivityHelper() {
      // Each call wraps the same scoped Activity in a new ContentViewSetter.
      return com.allatro.gapp.ui.base.ContentViewSetterFactory.newInstance(activityProvider.get());
    }

    private void initialize(ActivityModule activityModule) {
      // A new activityComponent call creates a new component, and with it a new provider for its
      // own Activity.
      activityProvider = DoubleCheck.provider(ActivityProvider.create(activityModule));
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }

    // stay screens
    @Override
    public void inject(com.allatro.gapp.ui.folio.FolioActivity activity) {
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity, getBaseActivityHelper());
      com.allatro.gapp.ui.folio.FolioActivityInjector.injectPresenter(activity, AppComponentImpl.this.getFolioPresenter());
    }

    private MainActivity injectMainActivity(MainActivity activity) {
      // The view setter is set before the router, matching the order in the other activities.
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity,
          getBaseActivityHelper());
      // MainActivity gets a new tab router and the app-wide email-folio error relay, the same
      // object EmailFolioCommand was built with.
      com.allatro.gapp.ui.home.MainActivityInjector.injectTabRouter(activity, AppComponentImpl.this.getMainPresenter());
      com.allatro.gapp.ui.home.MainActivityInjector.injectResultRelay(activity,
          AppComponentImpl.this.emailFolioErrorRelayProvider.get());
      return activity;
    }

    // keys
    @Override
    public void inject(com.allatro.gapp.ui.ble.DigitalKeyActivity activity) {
      // Only the view setter; this key activity takes nothing else from the graph.
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity, getBaseActivityHelper());
    }

    @Override
    public void inject(com.allatro.gapp.ui.key.digitalkey.HowToUseDigitalKeyActivity activity) {
      // The how-to screen likewise receives only the view setter.
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity, getBaseActivityHelper());
    }

    private LoginActivity injectLoginActivity(LoginActivity activity) {
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity,
          getBaseActivityHelper());
      // A new login presenter, then both configs and analytics as the shared scoped instances.
      com.allatro.gapp.ui.login.LoginActivityInjector.setLoginPresenter(activity, AppComponentImpl.this.getLoginPresenter());
      com.allatro.gapp.ui.login.LoginActivityInjector.setLoginConfig(activity,
          AppComponentImpl.this.environmentConfigProvider.get());
      com.allatro.gapp.ui.login.LoginActivityInjector.setLoginBehaviorConfig(activity, AppComponentImpl.this.appConfigProvider.get());
      com.allatro.gapp.ui.login.LoginActivityInjector.setAnalytics(activity, AppComponentImpl.this.analyticsProvider.get());
      return activity;
    }

    // Service screens
    @Override
    public void inject(com.allatro.gapp.ui.services.submit.SubmitServiceActivity activity) {
      // A new submit presenter, plus the scoped analytics and behavior config.
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity, getBaseActivityHelper());
      com.allatro.gapp.ui.services.submit.SubmitServiceInjector.injectPresenter(activity,
          AppComponentImpl.this.getSubmitServicePresenter());
      com.allatro.gapp.ui.services.submit.SubmitServiceInjector.injectAnalytics(activity,
          AppComponentImpl.this.analyticsProvider.get());
      com.allatro.gapp.ui.services.submit.SubmitServiceInjector.injectConfig(activity,
          AppComponentImpl.this.appConfigProvider.get());
    }

    @Override
    public void inject(com.allatro.gapp.ui.services.ServiceLoadingActivity activity) {
      // A new loading presenter over the shared repositories.
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity, getBaseActivityHelper());
      com.allatro.gapp.ui.services.ServiceLoadingInjector.injectPresenter(activity,
          AppComponentImpl.this.getServiceLoadingPresenter());
    }

    @Override
    public void inject(com.allatro.gapp.ui.dining.DiningLoadingActivity activity) {
      // No view setter here; only the shared reservations repository.
      com.allatro.gapp.ui.dining.DiningLoadingActivityInjector.injectRepository(activity,
          AppComponentImpl.this.reservationsRepoProvider.get());
    }

    @Override
    public void inject(com.allatro.gapp.ui.settings.SupportActivity activity) {
      // A new support presenter per activity.
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity, getBaseActivityHelper());
      com.allatro.gapp.ui.settings.SupportActivityInjector.injectPresenter(activity,
          AppComponentImpl.this.getSupportPresenter());
    }

    @Override
    public void inject(com.allatro.gapp.ui.settings.AppAboutActivity activity) {
      // A new about presenter per activity.
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity, getBaseActivityHelper());
      com.allatro.gapp.ui.settings.AppAboutInjector.injectPresenter(activity, AppComponentImpl.this.getAppAboutPresenter());
    }

    @Override
    public void inject(com.allatro.gapp.ui.settings.webview.StaticDocWebViewActivity activity) {
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity, getBaseActivityHelper());
      // The activity and its new presenter both receive the one scoped token repository.
      com.allatro.gapp.ui.settings.webview.StaticDocWebViewInjector.injectRepository(activity,
          AppComponentImpl.this.tokenRepoProvider.get());
      com.allatro.gapp.ui.settings.webview.StaticDocWebViewInjector.injectPresenter(activity,
          AppComponentImpl.this.getStaticDocWebViewPresenter());
    }

    @Override
    public void inject(com.allatro.gapp.ui.survey.SurveyActivity activity) {
      // The survey activity shares the rate-your-stay and reservations repositories with the
      // reservation screens.
      com.allatro.gapp.ui.survey.SurveyActivityInjector.injectRateYourStayRepo(activity,
          AppComponentImpl.this.rateYourStayRepoProvider.get());
      com.allatro.gapp.ui.survey.SurveyActivityInjector.injectReservationsRepo(activity,
          AppComponentImpl.this.reservationsRepoProvider.get());
      // bubbleRepo is written directly as a field rather than through an injector helper, so the
      // field must stay accessible from this class.
      activity.bubbleRepo = AppComponentImpl.this.bubbleRepoProvider.get();
    }

    @Override
    public void inject(com.allatro.gapp.ui.services.details.ServiceRequestDetailsActivity activity) {
      // A new details presenter, plus the scoped behavior config.
      com.allatro.gapp.ui.base.BaseToolbarActivityInjector.injectViewSetter(activity, getBaseActivityHelper());
      com.allatro.gapp.ui.services.details.ServiceRequestDetailsInjector.injectPresenter(activity,
          AppComponentImpl.this.getServiceRequestDetailsPresenter());
      com.allatro.gapp.ui.services.details.ServiceRequestDetailsInjector.injectConfig(activity,
          AppComponentImpl.this.appConfigProvider.get());
    }

    @Override
    public void inject(com.allatro.gapp.ui.compendium.CompendiumActivity activity) {
      // The compendium activity takes only the behavior config.
      com.allatro.gapp.ui.compendium.CompendiumActivityInjector.injectConfig(activity,
          AppComponentImpl.this.appConfigProvider.get());
    }
  }

  /**
   * The builder exposes a setter only for ApplicationModule. The other module fields have no
   * setters, so build() always creates their default instances.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;
    private ApiModule apiModule;
    private PresenterModule presenterModule;
    private AppModule appModule;
    private CommandModule commandModule;
    private AppModule2 appModule2;
    private AnalyticsModule analyticsModule;
    private ConfigModule configModule;
    private AllatroMobileSdkModule allatroMobileSdkModule;

    /**
     * Private, so instances come only from AppComponentImpl.builder().
     */
    private Builder() {}

    public Builder applicationModule(ApplicationModule applicationModule) {
      // checkNotNull throws NullPointerException on null, so a null module never reaches build().
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    // Only the application module is required; every other module falls back to its default instance.
    public ApplicationComponent build() {
      // Throws IllegalStateException when applicationModule was never set.
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      // Defaults are stored back into the builder fields. A second build() on the same builder
      // therefore reuses these module instances while creating a new set of providers.
      if (apiModule == null) {
        apiModule = new ApiModule();
      }
      if (presenterModule == null) {
        presenterModule = new PresenterModule();
      }
      if (appModule == null) {
        appModule = new AppModule();
      }
      if (commandModule == null) {
        commandModule = new CommandModule();
      }
      if (appModule2 == null) {
        appModule2 = new AppModule2();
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
      // Each build() returns a separate component with its own scoped singletons, so objects from
      // two components are never shared.
      return new AppComponentImpl(applicationModule, apiModule, presenterModule, appModule, commandModule,
          appModule2, analyticsModule, configModule, allatroMobileSdkModule);
    }
  }
}
