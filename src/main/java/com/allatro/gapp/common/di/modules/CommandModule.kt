/*
 * Wires the app's command objects into the Dagger graph: each provider takes repositories,
 * persisters, buses and helpers from the graph and passes them positionally to one concrete
 * command implementation, returning it under its interface type. No provider carries a scope
 * annotation, so Dagger calls the function again each time the binding is requested. Several
 * commands share inputs, such as the intercom event Subject, ReservationsRepo and KeyRepo, and
 * later providers consume bindings built earlier in this module: the check-in state persister and
 * the reservation-changed command.
 */
package com.allatro.gapp.common.di.modules

import com.jakewharton.rxrelay.PublishRelay
import com.allatro.android.logger.Logger
import com.allatro.api.v1.ApiService as Kcsbase
import com.allatro.api.v1.ticket.TicketService as Kcsticket
import com.allatro.gapp.ble.BleOperations
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.common.keys.activation.ActivationsAttemptsPersister
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.domain.NotificationManager
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.repo.BubbleRepo
import com.allatro.gapp.repo.KeyStoreRepo
import com.allatro.gapp.repo.MessagesRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.ServiceRequestRepo
import com.allatro.gapp.repo.TokenRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.repo.WebViewRepo
import com.allatro.gapp.repo.cache.DownloadCache
import com.allatro.gapp.repo.command.ReservationChangedCommand
import com.allatro.gapp.repo.command.ReservationChangedCommandImpl
import com.allatro.gapp.repo.command.CheckOutCommand
import com.allatro.gapp.repo.command.CheckOutCommandImpl
import com.allatro.gapp.repo.command.FillReservationScreenCommand
import com.allatro.gapp.repo.command.FillReservationScreenCommandImpl
import com.allatro.gapp.repo.cache.ReservationCache
import com.allatro.gapp.repo.BrandPackRepo
import com.allatro.gapp.repo.command.EmailFolioCommand
import com.allatro.gapp.repo.command.EmailFolioCommandImpl
import com.allatro.gapp.repo.command.GetWeatherCommand
import com.allatro.gapp.repo.command.GetWeatherCommandImpl
import com.allatro.gapp.repo.command.LoginCommand
import com.allatro.gapp.repo.command.LoginCommandImpl
import com.allatro.gapp.repo.command.LogoutCommand
import com.allatro.gapp.repo.command.LogoutCommandImpl
import com.allatro.gapp.repo.command.MainPresenterDataCommand
import com.allatro.gapp.repo.command.MainPresenterDataCommandImpl
import com.allatro.gapp.repo.command.PushProcessorCommand
import com.allatro.gapp.repo.command.PushProcessorCommandImpl
import com.allatro.gapp.repo.command.SwithReservationOnPushMessageCommand
import com.allatro.gapp.repo.command.SwitchReservationOnPushMessageCommandImpl
import com.allatro.gapp.repo.command.WebViewIndexPathCommand
import com.allatro.gapp.repo.command.WebViewIndexPathCommandImpl
import com.allatro.gapp.repo.command.checkin.CheckInCommand
import com.allatro.gapp.repo.command.checkin.CheckInCommandImpl
import com.allatro.gapp.repo.command.checkin.CheckInStatePersister
import com.allatro.gapp.repo.command.checkin.ReservationStateObserverImpl
import com.allatro.gapp.repo.command.checkin.db.CheckInDataSource as CheckInDao
import com.allatro.gapp.repo.command.checkin.db.CheckInStatePersisterImpl
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommandImpl
import com.allatro.gapp.repo.command.opendoor.KiltOpenDoorCommand
import com.allatro.gapp.repo.command.opendoor.KiltOpenDoorCommandImpl
import com.allatro.gapp.repo.command.opendoor.MultipleKiltsOpenDoorCommand
import com.allatro.gapp.repo.command.opendoor.MultipleKiltsOpenDoorCommandImpl
import com.allatro.gapp.ble.BleScanner2 as BleScanner
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.analytics.Analytics
import com.allatro.weather.WeatherFetcher as WeatherLoader
import dagger.Module
import dagger.Provides
import org.threeten.bp.Clock
import rx.subjects.Subject

/**
 * The class is open so it can be subclassed, but its provider functions are not open and cannot be
 * overridden.
 */
@Module
open class CommandModule {

    /**
     * Builds the login command from the token and user repositories, a threeten Clock and the
     * mobile SDK initializer; Clock arrives from the graph rather than being created here.
     */
    @Provides
    fun provideLoginCommand(tokenRepo: TokenRepo,
                            userRepo: UserRepo,
                            clock: Clock,
                            mobileSdkInitializer: AllatroMobileSdkInitializer
    ): LoginCommand = LoginCommandImpl(tokenRepo, userRepo, clock, mobileSdkInitializer)

    /**
     * Collects thirteen dependencies and forwards them in the same order to LogoutCommandImpl. All
     * thirteen parameter types differ, so a reordering would fail to compile rather than silently
     * swap arguments. The CheckInStatePersister used here comes from provideCheckInStatePersister
     * further down.
     */
    @Provides
    fun provideLogoutCommand(tokenRepo: TokenRepo,
                             userRepo: UserRepo,
                             serviceRequestRepo: ServiceRequestRepo,
                             reservationsRepo: ReservationsRepo,
                             bubbleRepo: BubbleRepo,
                             keyRepo: KeyRepo,
                             messagesRepo: MessagesRepo,
                             keyStoreRepo: KeyStoreRepo,
                             notificationManager: NotificationManager,
                             downloadCache: DownloadCache,
                             mobileSdkInitializer: AllatroMobileSdkInitializer,
                             activationsAttemptsPersister: ActivationsAttemptsPersister,
                             checkInStatePersister: CheckInStatePersister
    ): LogoutCommand =
            LogoutCommandImpl(
                tokenRepo,
                userRepo,
                serviceRequestRepo,
                reservationsRepo,
                bubbleRepo,
                keyRepo,
                messagesRepo,
                keyStoreRepo,
                notificationManager,
                downloadCache,
                mobileSdkInitializer,
                activationsAttemptsPersister,
                checkInStatePersister)

    /**
     * Passes the intercom event Subject, which can both emit and receive IntercomEvent values, to
     * the reservation-changed command. The push processor and check-out providers request the same
     * Subject binding.
     */
    @Provides
    fun provideReservationChangedCommand(reservationsRepo: ReservationsRepo,
                                         bubbleRepo: BubbleRepo,
                                         serviceRequestRepo: ServiceRequestRepo,
                                         intercomBus: Subject<IntercomEvent, IntercomEvent>
    ): ReservationChangedCommand = ReservationChangedCommandImpl(reservationsRepo,
        bubbleRepo,
        serviceRequestRepo,
        intercomBus)

    /**
     * Builds the reservation-screen command from reservation, user and brand-pack repositories.
     */
    @Provides
    fun provideFillReservationScreenCommand(reservationsRepo: ReservationsRepo,
                                            userRepo: UserRepo,
                                            brandpackRepo: BrandPackRepo
    ): FillReservationScreenCommand = FillReservationScreenCommandImpl(reservationsRepo, userRepo, brandpackRepo)


    /**
     * Combines token, user and reservation repositories with BehaviorConfig for the main
     * presenter's data command.
     */
    @Provides
    fun provideMainPresenterDataCommand(tokenRepo: TokenRepo,
                                        userRepo: UserRepo,
                                        reservationsRepo: ReservationsRepo,
                                        behaviorConfig: BehaviorConfig
    ): MainPresenterDataCommand = MainPresenterDataCommandImpl(tokenRepo, userRepo, reservationsRepo, behaviorConfig)

    /**
     * Returns a DigitalKeyOpenDoorCommandImpl built from KeyRepo and Logger, the same construction
     * used by the next provider and by three more below.
     */
    @Provides
    fun provideAssaAbloyOpenDoorCommand(keyRepo: KeyRepo, logger: Logger): DigitalKeyOpenDoorCommand =
            DigitalKeyOpenDoorCommandImpl(keyRepo, logger)

    /**
     * Builds the same DigitalKeyOpenDoorCommandImpl from KeyRepo and Logger as the provider above.
     */
    @Provides
    fun provideDigitalKeyOpenDoorCommand(keyRepo: KeyRepo, logger: Logger): DigitalKeyOpenDoorCommand =
            DigitalKeyOpenDoorCommandImpl(keyRepo, logger)

    /**
     * The single-device open-door command also takes BleOperations and Analytics, unlike the
     * digital-key variants, which only need KeyRepo and Logger.
     */
    @Provides
    fun provideKiltOpenDoorCommand(keyRepo: KeyRepo,
                                   bleOperations: BleOperations,
                                   analytics: Analytics,
                                   logger: Logger): KiltOpenDoorCommand =
            KiltOpenDoorCommandImpl(keyRepo, bleOperations, analytics, logger)


    /**
     * Extends the single-device inputs with ReservationsRepo and a BLE scanner; BleScanner here is
     * the import alias for BleScanner2.
     */
    @Provides
    fun provideMultipleKiltsOpenDoorCommand(reservationsRepo: ReservationsRepo,
                                            keyRepo: KeyRepo,
                                            bleOperations: BleOperations,
                                            bleScanner: BleScanner,
                                            analytics: Analytics,
                                            logger: Logger): MultipleKiltsOpenDoorCommand =
            MultipleKiltsOpenDoorCommandImpl(reservationsRepo, keyRepo, bleOperations, bleScanner, analytics, logger)

    /**
     * Builds the same DigitalKeyOpenDoorCommandImpl from KeyRepo and Logger as the digital-key
     * providers above.
     */
    @Provides
    fun provideIxvobexOpenDoorCommand(keyRepo: KeyRepo, logger: Logger): DigitalKeyOpenDoorCommand =
            DigitalKeyOpenDoorCommandImpl(keyRepo, logger)

    /**
     * Builds the same DigitalKeyOpenDoorCommandImpl from KeyRepo and Logger as the digital-key
     * providers above.
     */
    @Provides
    fun provideMiwaOpenDoorCommand(keyRepo: KeyRepo, logger: Logger): DigitalKeyOpenDoorCommand =
            DigitalKeyOpenDoorCommandImpl(keyRepo, logger)

    /**
     * Builds the same DigitalKeyOpenDoorCommandImpl from KeyRepo and Logger as the digital-key
     * providers above.
     */
    @Provides
    fun provideSaltoOpenDoorCommand(keyRepo: KeyRepo, logger: Logger): DigitalKeyOpenDoorCommand =
            DigitalKeyOpenDoorCommandImpl(keyRepo, logger)

    /**
     * The push processor receives the intercom Subject together with the reservation, message and
     * key repositories and EnvironmentConfig.
     */
    @Provides
    fun providePushMessageCommand(intercomBus: Subject<IntercomEvent, IntercomEvent>,
                                  reservationsRepo: ReservationsRepo,
                                  messagesRepo: MessagesRepo,
                                  keyRepo: KeyRepo,
                                  environmentConfig: EnvironmentConfig
    ): PushProcessorCommand = PushProcessorCommandImpl(intercomBus, reservationsRepo, messagesRepo, keyRepo, environmentConfig)

    /**
     * The check-out command takes ReservationCache in addition to ReservationsRepo, and the shared
     * intercom Subject.
     */
    @Provides
    fun provideCheckOutCommand(reservationsRepo: ReservationsRepo,
                               intercomBus: Subject<IntercomEvent, IntercomEvent>,
                               repo: BubbleRepo,
                               reservationsCache: ReservationCache
    ): CheckOutCommand = CheckOutCommandImpl(reservationsRepo, intercomBus, repo, reservationsCache)


    /**
     * Wraps the CheckInDataSource, imported under the alias CheckInDao, in
     * CheckInStatePersisterImpl. Both the logout and check-in providers request this binding.
     */
    @Provides
    fun provideCheckInStatePersister(checkInDao: CheckInDao): CheckInStatePersister =
            CheckInStatePersisterImpl(checkInDao)

    /**
     * Creates a ReservationStateObserverImpl inline from ReservationsRepo and Logger, so the
     * observer is not a graph binding and each CheckInCommandImpl receives its own observer. It is
     * passed first, followed by the Kcsbase API service, the persister and the logger.
     */
    @Provides
    fun provideCheckInCommand(kcsbase: Kcsbase,
                              reservationsRepo: ReservationsRepo,
                              checkInStatePersister: CheckInStatePersister,
                              logger: Logger): CheckInCommand =
            CheckInCommandImpl(ReservationStateObserverImpl(reservationsRepo, logger), kcsbase, checkInStatePersister, logger)

    /**
     * Wraps a WebViewRepo in WebViewIndexPathCommandImpl; the parameter name compendiumRepo does
     * not change which WebViewRepo binding Dagger supplies.
     */
    @Provides
    fun provideCompendiumCommand(compendiumRepo: WebViewRepo): WebViewIndexPathCommand =
            WebViewIndexPathCommandImpl(compendiumRepo)

    /**
     * Builds the same WebViewIndexPathCommandImpl from a WebViewRepo as the provider above.
     */
    @Provides
    fun provideEventsCommand(eventsRepo: WebViewRepo): WebViewIndexPathCommand =
            WebViewIndexPathCommandImpl(eventsRepo)

    /**
     * Creates a new PublishRelay for EmailFolioError values on each request, since the provider is
     * unscoped.
     */
    @Provides
    fun folioErrorRelay(): PublishRelay<EmailFolioCommand.EmailFolioError> =
            PublishRelay.create()

    /**
     * Passes the ticket API service, imported as Kcsticket, and the error relay from
     * folioErrorRelay to the email-folio command.
     */
    @Provides
    fun provideEmailFolioCommand(kcsTicketApi: Kcsticket,
                                 folioErrorRelay: PublishRelay<EmailFolioCommand.EmailFolioError>
    ): EmailFolioCommand = EmailFolioCommandImpl(kcsTicketApi, folioErrorRelay)

    /**
     * The changedCommand argument is a ReservationChangedCommand, which
     * provideReservationChangedCommand in this module can supply, so building this command also
     * builds a reservation-changed command with its own dependencies.
     */
    @Provides
    fun provideSwitchReservationOnPushMessageCommand(reservationsRepo: ReservationsRepo,
                                                     changedCommand: ReservationChangedCommand
    ): SwithReservationOnPushMessageCommand =
            SwitchReservationOnPushMessageCommandImpl(reservationsRepo, changedCommand)

    /**
     * Pairs the weather fetcher, imported under the alias WeatherLoader, with ReservationsRepo to
     * build the weather command.
     */
    @Provides
    fun provideGetWeatherCommand(weatherLoader: WeatherLoader,
                                 reservationsRepo: ReservationsRepo
    ): GetWeatherCommand =
            GetWeatherCommandImpl(weatherLoader, reservationsRepo)
}
