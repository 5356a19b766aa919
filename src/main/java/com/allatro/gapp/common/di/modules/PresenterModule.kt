/*
 * Builds the app's screen presenters for Dagger. Each provider method receives repositories,
 * commands, configuration objects and platform services from the dependency graph, passes them
 * positionally to one concrete presenter class, and returns that object typed as the presenter's
 * interface. No method in this module carries a scope annotation, so Dagger calls a provider again
 * each time its type is injected, and each screen gets its own presenter. The module keeps no
 * state, and providers reach each other only through Dagger, as when the login presenter receives
 * the activator built by the first provider. Every digital-lock key presenter comes from one
 * implementation class and differs only in the lock type it is given.
 */
package com.allatro.gapp.common.di.modules

import com.allatro.android.logger.Logger
import com.allatro.gapp.common.api.ConnectionChecker
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.common.keys.KeyOperationsScheduler
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.repo.BrandPackRepo
import com.allatro.gapp.repo.MessagesRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.TokenRepo
import com.allatro.gapp.repo.WeatherRepo
import com.allatro.gapp.repo.command.WebViewIndexPathCommand
import com.allatro.gapp.domain.MapNavigationManager
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.repo.command.LoginCommand
import com.allatro.gapp.repo.command.MainPresenterDataCommand
import com.allatro.gapp.repo.command.PermissionAskRepo
import com.allatro.gapp.repo.command.ReservationChangedCommand
import com.allatro.gapp.repo.command.SwithReservationOnPushMessageCommand
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.analytics.Analytics
// keys
import android.app.KeyguardManager
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand
import com.allatro.gapp.repo.command.opendoor.KiltOpenDoorCommand
import com.allatro.gapp.repo.command.opendoor.MultipleKiltsOpenDoorCommand
import com.allatro.gapp.ui.ble.BleEventHandler as BleKeyFragmentPresenter
import com.allatro.gapp.ui.ble.KeyFragmentPresenterImpl
import com.allatro.gapp.ui.key.KeyFragmentPresenter
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenterImpl
import com.allatro.gapp.ui.key.injection.KiltKeyFragmentPresenterImpl
import com.allatro.gapp.ui.key.state.MultipleKiltsKeyFragmentPresenterImpl
import com.allatro.gapp.ui.home.HomeFragmentPresenter
import com.allatro.gapp.ui.home.HomeFragmentPresenterImpl
import com.allatro.gapp.ui.home.MainPresenter
import com.allatro.gapp.ui.home.MainPresenterImpl
import com.allatro.gapp.ui.login.LoginPresenter
import com.allatro.gapp.ui.login.LoginPresenterImpl
import com.allatro.gapp.ui.messages.MessagesPresenter
import com.allatro.gapp.ui.messages.MessagesPresenterImpl
import com.allatro.gapp.ui.messages.jobs.ServiceRequestOperationsScheduler
import com.allatro.gapp.ui.reservation.accept.AcceptInvitationPresenter
import com.allatro.gapp.ui.reservation.accept.AcceptInvitationPresenterImpl
import com.allatro.gapp.ui.reservation.details.ReservationDetailsPresenter
import com.allatro.gapp.ui.reservation.details.ReservationDetailsPresenterImpl
import com.allatro.gapp.ui.reservation.list.MyReservationsPresenter
import com.allatro.gapp.ui.reservation.list.MyReservationsPresenterImpl
import com.allatro.gapp.ui.reservation.home.ReservationFragmentPresenter
import com.allatro.gapp.ui.reservation.home.ReservationFragmentPresenterImpl
import com.allatro.gapp.ui.folio.FolioPresenter
import com.allatro.gapp.ui.folio.FolioPresenterImpl
import com.allatro.gapp.repo.BubbleRepo
import com.allatro.gapp.repo.RateYourStayRepo
import com.allatro.gapp.repo.cache.ReservationCache
import com.allatro.gapp.repo.command.CheckOutCommand
import com.allatro.gapp.repo.command.EmailFolioCommand
import com.allatro.gapp.repo.command.FillReservationScreenCommand
import com.allatro.gapp.repo.command.checkin.CheckInCommand
import com.allatro.gapp.common.keys.activation.KeyActivationManger
import com.allatro.gapp.util.DebugInfoFetcher
import com.allatro.gapp.util.DeepLinkHandler
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.allatro.gapp.repo.ServiceRequestRepo
import com.allatro.gapp.ui.services.list.ServicesPresenter
import com.allatro.gapp.ui.services.list.ServicesPresenterImpl
import com.allatro.gapp.ui.services.submit.SubmitServicePresenter
import com.allatro.gapp.ui.services.submit.SubmitServicePresenterImpl
import com.allatro.gapp.ui.services.ServiceLoadingPresenter
import com.allatro.gapp.ui.services.ServiceLoadingPresenterImpl
import com.allatro.gapp.ui.compendium.base.CordovaViewPresenter
import com.allatro.gapp.ui.compendium.base.CordovaViewPresenterImpl
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.repo.AppInstallRepo
import com.allatro.gapp.repo.command.LogoutCommand
import com.allatro.gapp.ui.settings.AboutAppPresenter
import com.allatro.gapp.ui.settings.AboutAppPresenterImpl
import com.allatro.gapp.ui.settings.SettingsPresenter
import com.allatro.gapp.ui.settings.SettingsPresenterImpl
import com.allatro.gapp.ui.settings.SupportPresenter
import com.allatro.gapp.ui.settings.SupportPresenterImpl
import com.allatro.gapp.ui.settings.webview.PageChecker
import com.allatro.gapp.ui.settings.webview.StaticDocWebViewPresenter
import com.allatro.gapp.ui.settings.webview.StaticDocWebViewPresenterImpl
import com.allatro.gapp.ui.services.details.ServiceRequestDetailsPresenter
import com.allatro.gapp.ui.services.details.ServiceRequestDetailsPresenterImpl
import com.allatro.gapp.ui.services.details.binding.EditServiceRequestPresenter
import com.allatro.gapp.ui.services.details.binding.EditServiceRequestPresenterImpl
import com.allatro.gapp.ui.services.details.injection.ServiceCommentsPresenter
import com.allatro.gapp.ui.services.details.injection.ServiceCommentsPresenterImpl
import dagger.Module
import dagger.Provides
import rx.subjects.Subject

/**
 * The module has no constructor parameters and no fields, so Dagger can create it itself. Every
 * parameter of every provider must be resolvable from the component this module is installed in,
 * or the graph fails to compile.
 */
@Module
class PresenterModule {

    /**
     * Adapts the injected HTTP client to the login screen's AccountActivator contract, so the
     * login presenter never deals with OkHttp itself.
     */
    @Provides
    fun provideAccountActivator(okHttpClient: OkHttpClient): LoginPresenter.AccountActivator {
        // Each call creates a new anonymous implementation that captures the client. It has no
        // other state, so one instance can handle any number of activation links.
        return object : LoginPresenter.AccountActivator {
            // The account counts as activated when requesting the link succeeds
            override fun activateAccount(activationLink: String): Boolean {
                // execute() blocks the calling thread until the response arrives. Android rejects
                // network calls made on the main thread, so callers must run this in the
                // background. A connection failure throws an IOException that is not caught here
                // and reaches the caller instead of returning false.
                val response = okHttpClient.newCall(Request.Builder().get().url(activationLink).build()).execute()
                // Only the status code matters, so the body is never read. Closing it still
                // matters, because it releases the underlying connection, which would otherwise
                // stay held.
                response.body().close()
                // isSuccessful covers status codes 200 through 299. For example, 200 or 204 yields
                // true, while 404 or 500 yields false and the login presenter treats the account
                // as not activated.
                return response.isSuccessful
            }
        }
    }

    /**
     * The AccountActivator argument is the anonymous object built by the provider above, resolved
     * by Dagger through its interface type.
     */
    @Provides
    fun provideLoginPresenter(loginCommand: LoginCommand, credentials: EnvironmentConfig, connectionChecker: ConnectionChecker, accountActivator: LoginPresenter.AccountActivator, analytics: Analytics): LoginPresenter {
        return LoginPresenterImpl(loginCommand, credentials, connectionChecker, accountActivator, analytics)
    }

    @Provides
    fun provideMainPresenter(tokenRepo: TokenRepo,
                             userRepo: UserRepo,
                             reservationsRepo: ReservationsRepo,
                             intercomBus: Subject<IntercomEvent, IntercomEvent>,
                             mainPresenterDataCommand: MainPresenterDataCommand,
                             switchCommand: SwithReservationOnPushMessageCommand,
                             connectionChecker: ConnectionChecker,
                             permissionAskRepo: PermissionAskRepo,
                             keyRepo: KeyRepo,
                             logger: Logger,
                             debugInfoFetcher: DebugInfoFetcher,
                             keyOperationsScheduler: KeyOperationsScheduler): MainPresenter {
        // Arguments go to the constructor by position, in the order the parameters are declared.
        // When reordering, keep that order in step with MainPresenterImpl's constructor, or
        // same-typed values could be misplaced.
        return MainPresenterImpl(tokenRepo, userRepo, reservationsRepo, intercomBus, mainPresenterDataCommand, switchCommand, connectionChecker, permissionAskRepo, keyRepo, logger, debugInfoFetcher, keyOperationsScheduler)
    }

    /**
     * The IntercomEvent Subject is exposed as an RxJava Subject, so the home presenter can both
     * publish events on it and subscribe to them.
     */
    @Provides
    fun provideHomeFragmentPresenter(reservationsRepo: ReservationsRepo,
                                     brandPackRepo: BrandPackRepo,
                                     messagesRepo: MessagesRepo,
                                     behaviorConfig: BehaviorConfig,
                                     intercomBus: Subject<IntercomEvent, IntercomEvent>): HomeFragmentPresenter {
        return HomeFragmentPresenterImpl(reservationsRepo, brandPackRepo, messagesRepo, behaviorConfig, intercomBus)
    }

    // stay screens
    @Provides
    fun provideMessagesPresenterImpl(reservationsRepo: ReservationsRepo,
                                     messagesRepo: MessagesRepo,
                                     deepLinkHandler: DeepLinkHandler,
                                     analytics: Analytics,
                                     serviceRequestOperationsScheduler: ServiceRequestOperationsScheduler
    ): MessagesPresenter {
        // The service-request scheduler is passed straight through, so the messages screen can
        // hand off service-request work instead of running it inline.
        return MessagesPresenterImpl(reservationsRepo, messagesRepo, deepLinkHandler, analytics, serviceRequestOperationsScheduler)
    }

    /**
     * Despite the provider's name, this builds an AcceptInvitationPresenter. It receives the same
     * ReservationChangedCommand type that the my-reservations provider also requests.
     */
    @Provides
    fun provideImportReservationPresenter(reservationsRepo: ReservationsRepo, reservationChangedCommand: ReservationChangedCommand, analytics: Analytics): AcceptInvitationPresenter {
        return AcceptInvitationPresenterImpl(reservationsRepo, reservationChangedCommand, analytics)
    }

    @Provides
    fun provideReservationFragmentPresenterImpl(command: FillReservationScreenCommand,
                                            bubbleRepo: BubbleRepo,
                                            tickerRepo: ServiceRequestRepo,
                                            analytics: Analytics,
                                            reservationsRepo: ReservationsRepo,
                                            checkInCommand: CheckInCommand,
                                            checkOutCommand: CheckOutCommand,
                                            messagesRepo: MessagesRepo,
                                            deepLinkHandler: DeepLinkHandler,
                                            rateYourStayRepo: RateYourStayRepo,
                                            keyRepo: KeyRepo,
                                            intercomBus: Subject<IntercomEvent, IntercomEvent>,
                                            keyActivationManger: KeyActivationManger,
                                            reservationCache: ReservationCache,
                                            environmentConfig: EnvironmentConfig
    ): ReservationFragmentPresenter {
        // This provider has fifteen dependencies, forwarded in declaration order. The
        // ServiceRequestRepo arrives under the parameter name tickerRepo, and several arguments
        // are only distinguishable by type, so keep the order aligned with the constructor when
        // adding or removing one.
        return ReservationFragmentPresenterImpl(command, bubbleRepo, tickerRepo, analytics, reservationsRepo, checkInCommand, checkOutCommand, messagesRepo, deepLinkHandler, rateYourStayRepo, keyRepo, intercomBus, keyActivationManger, reservationCache, environmentConfig)
    }

    @Provides
    fun provideFolioPresenter(reservationsRepo: ReservationsRepo, userRepo: UserRepo, checkOutCommand: CheckOutCommand,
                              emailFolioCommand: EmailFolioCommand): FolioPresenter {
        // Check-out appears on both the folio and reservation screens. Each provider requests
        // CheckOutCommand separately, and Dagger resolves both requests from the same binding.
        return FolioPresenterImpl(reservationsRepo, userRepo, checkOutCommand, emailFolioCommand)
    }

    @Provides
    fun provideReservationDetailsPresenter(reservationsRepo: ReservationsRepo,
                                           weatherRepo: WeatherRepo,
                                           compendiumCommand: WebViewIndexPathCommand,
                                           eventsCommand: WebViewIndexPathCommand,
                                           analytics: Analytics,
                                           mapNavigationManager: MapNavigationManager,
                                           behaviorConfig: BehaviorConfig): ReservationDetailsPresenter {
        // compendiumCommand and eventsCommand share the WebViewIndexPathCommand type and have no
        // qualifier, so Dagger fills both from one binding. Swapping them in this call would still
        // compile, so their positions must match the constructor's meaning.
        return ReservationDetailsPresenterImpl(reservationsRepo, weatherRepo, compendiumCommand, eventsCommand, analytics, mapNavigationManager, behaviorConfig)
    }

    // stay screens: my reservations
    @Provides
    fun provideMyReservationsPresenter(reservationsRepo: ReservationsRepo, userRepo: UserRepo, reservationChangedCommand: ReservationChangedCommand,
                                       eventBus: Subject<IntercomEvent, IntercomEvent>, keyRepo: KeyRepo, config: BehaviorConfig): MyReservationsPresenter {
        // Here the IntercomEvent Subject is named eventBus, but it is the same binding type the
        // other presenters receive as intercomBus.
        return MyReservationsPresenterImpl(reservationsRepo, userRepo, reservationChangedCommand, eventBus, keyRepo, config)
    }

    // keys
    @Provides
    fun provideKiltKeyFragmentPresenter(kiltCommand: KiltOpenDoorCommand, analytics: Analytics, reservationsRepo: ReservationsRepo, keyRepo: KeyRepo, commonAllatroLogger: Logger, logger: Logger): KeyFragmentPresenter {
        // commonAllatroLogger and logger are both plain Logger parameters, so Dagger supplies both
        // from the single Logger binding. Their order in this call must still match
        // KiltKeyFragmentPresenterImpl's constructor.
        return KiltKeyFragmentPresenterImpl(kiltCommand, analytics, reservationsRepo, keyRepo, commonAllatroLogger, logger)
    }

    @Provides
    fun provideMultipleKiltsKeyFragmentPresenter(kiltCommand: MultipleKiltsOpenDoorCommand, analytics: Analytics, reservationsRepo: ReservationsRepo, keyRepo: KeyRepo, commonAllatroLogger: Logger, logger: Logger): KeyFragmentPresenter {
        // Same dependency shape as the single-kilt provider, with MultipleKiltsOpenDoorCommand
        // instead of KiltOpenDoorCommand. Both providers return the KeyFragmentPresenter
        // interface.
        return MultipleKiltsKeyFragmentPresenterImpl(kiltCommand, analytics, reservationsRepo, keyRepo, commonAllatroLogger, logger)
    }

    @Provides
    fun provideAssaAbloyKeyFragmentPresenter(command: DigitalKeyOpenDoorCommand, analytics: Analytics, reservationsRepo: ReservationsRepo, keyRepo: KeyRepo, logger: Logger): DigitalKeyFragmentPresenter {
        // The five digital-lock providers all inject the same DigitalKeyOpenDoorCommand type. The
        // DoorLockType constant passed last is the only thing that makes one presenter's behaviour
        // differ from another's.
        return DigitalKeyFragmentPresenterImpl(command, analytics, reservationsRepo, keyRepo, logger, DoorLockType.ASSA_ABLOY)
    }

    @Provides
    fun provideDormakabaKeyFragmentPresenter(command: DigitalKeyOpenDoorCommand, analytics: Analytics, reservationsRepo: ReservationsRepo, keyRepo: KeyRepo, logger: Logger): DigitalKeyFragmentPresenter {
        // Identical to the other digital-key providers except for the DORMAKABA lock type.
        return DigitalKeyFragmentPresenterImpl(command, analytics, reservationsRepo, keyRepo, logger, DoorLockType.DORMAKABA)
    }

    @Provides
    fun provideIxvobexKeyFragmentPresenter(command: DigitalKeyOpenDoorCommand, analytics: Analytics, reservationsRepo: ReservationsRepo, keyRepo: KeyRepo, logger: Logger): DigitalKeyFragmentPresenter {
        // Identical to the other digital-key providers except for the IXVOBEX lock type.
        return DigitalKeyFragmentPresenterImpl(command, analytics, reservationsRepo, keyRepo, logger, DoorLockType.IXVOBEX)
    }

    @Provides
    fun provideSaltoKeyFragmentPresenter(command: DigitalKeyOpenDoorCommand, analytics: Analytics, reservationsRepo: ReservationsRepo, keyRepo: KeyRepo, logger: Logger): DigitalKeyFragmentPresenter {
        // Identical to the other digital-key providers except for the SALTO lock type.
        return DigitalKeyFragmentPresenterImpl(command, analytics, reservationsRepo, keyRepo, logger, DoorLockType.SALTO)
    }

    @Provides
    fun provideMiwaKeyFragmentPresenter(command: DigitalKeyOpenDoorCommand, analytics: Analytics, reservationsRepo: ReservationsRepo, keyRepo: KeyRepo, logger: Logger): DigitalKeyFragmentPresenter {
        // Identical to the other digital-key providers except for the MIWA lock type.
        return DigitalKeyFragmentPresenterImpl(command, analytics, reservationsRepo, keyRepo, logger, DoorLockType.MIWA)
    }

    @Provides
    fun provideNewKeyFragmentPresenter(analytics: Analytics, keyguardManager: KeyguardManager): BleKeyFragmentPresenter{
        // BleKeyFragmentPresenter is an import alias for BleEventHandler, so this provider
        // actually binds the BleEventHandler type. KeyguardManager is the Android system service,
        // and it too must be resolvable from the graph.
        return KeyFragmentPresenterImpl(analytics, keyguardManager)
    }

    // Service screens

    @Provides
    fun provideServicesPresenter(reservationsRepo: ReservationsRepo, serviceRequestRepo: ServiceRequestRepo, intercomBus: Subject<IntercomEvent, IntercomEvent>, analytics: Analytics): ServicesPresenter {
        // The services list is the only service screen that receives the IntercomEvent Subject,
        // which lets it react to events published by other presenters.
        return ServicesPresenterImpl(reservationsRepo, serviceRequestRepo, intercomBus, analytics)
    }

    @Provides
    fun provideSubmitServiceRequestPresenter(serviceRequestRepo: ServiceRequestRepo, reservationsRepo: ReservationsRepo, analytics: Analytics): SubmitServicePresenter {
        // Submission needs the reservations repo alongside the service-request repo, which
        // suggests requests are tied to a reservation; analytics is forwarded unchanged.
        return SubmitServicePresenterImpl(serviceRequestRepo, reservationsRepo, analytics)
    }

    @Provides
    fun provideServiceLoadingPresenter(reservationsRepo: ReservationsRepo, serviceRepo: ServiceRequestRepo): ServiceLoadingPresenter {
        // The loading presenter takes only the two repositories, without analytics or the event
        // Subject.
        return ServiceLoadingPresenterImpl(reservationsRepo, serviceRepo)
    }

    @Provides
    fun provideSettingsPresenter(logoutCommand: LogoutCommand, analytics: Analytics, appCredentials: EnvironmentConfig, appInstallRepo: AppInstallRepo, logger: Logger): SettingsPresenter {
        // The logout command and the app-install repo are both handed to the settings presenter
        // together with the environment configuration.
        return SettingsPresenterImpl(logoutCommand, analytics, appCredentials, appInstallRepo, logger)
    }

    @Provides
    fun provideSupportPresenter(analytics: Analytics, environmentConfig: EnvironmentConfig): SupportPresenter {
        return SupportPresenterImpl(analytics, environmentConfig)
    }

    @Provides
    fun provideAboutPresenter(credentials: EnvironmentConfig, analytics: Analytics, appCredentials: EnvironmentConfig, mobileSdkInitializer: AllatroMobileSdkInitializer): AboutAppPresenter {
        // credentials and appCredentials are both EnvironmentConfig, so Dagger passes the same
        // binding twice. Their order must still follow AboutAppPresenterImpl's constructor.
        return AboutAppPresenterImpl(credentials, analytics, appCredentials, mobileSdkInitializer)
    }

    @Provides
    fun provideSettingWebViewPresenter(tokenRepo: TokenRepo, pageChecker: PageChecker): StaticDocWebViewPresenter {
        // The static-document web view gets the token repo and a PageChecker, both resolved by
        // type like every other dependency in this module.
        return StaticDocWebViewPresenterImpl(tokenRepo, pageChecker)
    }

    @Provides
    fun provideEditServiceRequestPresenter(serviceRequestRepo: ServiceRequestRepo, reservationsRepo: ReservationsRepo, messagesRepo: MessagesRepo, analytics: Analytics): EditServiceRequestPresenter {
        // Editing a service request draws on service requests, reservations and messages, so its
        // dependencies overlap with the comments presenter below.
        return EditServiceRequestPresenterImpl(serviceRequestRepo, reservationsRepo, messagesRepo, analytics)
    }

    @Provides
    fun provideServiceCommentsPresenter(userRepo: UserRepo, serviceRequestRepo: ServiceRequestRepo,
                                        reservationsRepo: ReservationsRepo, messagesRepo: MessagesRepo): ServiceCommentsPresenter {
        // Unlike the edit presenter, the comments presenter also takes UserRepo and does not take
        // analytics.
        return ServiceCommentsPresenterImpl(userRepo, serviceRequestRepo, reservationsRepo, messagesRepo)
    }

    @Provides
    fun provideServiceDetailsPresenter(serviceRequestRepo: ServiceRequestRepo, reservationsRepo: ReservationsRepo): ServiceRequestDetailsPresenter {
        // The details presenter needs only the service-request and reservation repositories.
        return ServiceRequestDetailsPresenterImpl(serviceRequestRepo, reservationsRepo)
    }

    @Provides
    fun provideCompendiumPresenter(webViewIndexPathCommand: WebViewIndexPathCommand): CordovaViewPresenter {
        // Builds a CordovaViewPresenter from the injected WebViewIndexPathCommand alone.
        return CordovaViewPresenterImpl(webViewIndexPathCommand)
    }

    @Provides
    fun provideEventsPresenter(webViewIndexPathCommand: WebViewIndexPathCommand): CordovaViewPresenter {
        // Built exactly like the compendium presenter: same return type, same implementation, same
        // single dependency.
        return CordovaViewPresenterImpl(webViewIndexPathCommand)
    }
}
