package com.allatro.gapp.common.di.modules

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.allatro.android.logger.Logger
import com.allatro.api.v1.ApiService
import com.allatro.api.v1.auth.OAuthApi
import com.allatro.api.v1.cacao.MessagesApi
import com.allatro.api.v1.ticket.TicketService
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.common.api.FolioDownloader
import com.allatro.gapp.common.api.KeyDownloader
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.common.db.RealmProvider
import com.allatro.gapp.common.keys.KeyOperationsScheduler
import com.allatro.gapp.common.keys.activation.KeyActivationManger
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.repo.*
import com.allatro.gapp.repo.cache.*
import com.allatro.gapp.repo.command.GetWeatherCommand
import com.allatro.gapp.repo.command.PermissionAskRepo
import com.allatro.gapp.repo.command.PermissionAskRepoImpl
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.repo.key.KeyRepoImpl
import com.allatro.gapp.util.BrandPackUtility
import com.allatro.gapp.util.CompendiumUtility
import com.allatro.gapp.util.EtagUtil
import org.threeten.bp.Clock
import rx.subjects.Subject

/**
 * The repositories and caches of the graph (AppComponentImpl's repository module).
 */
open class AppModule {

    fun providePreferencesRepo(api: OAuthApi, config: EnvironmentConfig, clock: Clock, prefs: SharedPreferences): TokenRepo =
        TokenRepoImpl(api, config, clock, prefs)

    fun provideItemStore(prefs: SharedPreferences, gson: Gson): UserCache = UserCacheImpl(prefs, gson)

    fun provideAccountRepository(api: ApiService, userCache: UserCache): UserRepo = UserRepoImpl(api, userCache)

    fun provideHistoryStore(gson: Gson, realmProvider: RealmProvider): ReservationCache =
        ReservationRealmCacheImpl(realmProvider, gson)

    fun provideContextRepo(context: Context, logger: Logger, analytics: Analytics): KeyStoreRepo =
        KeyStoreRepoImpl(context, logger, analytics)

    /** KeyRepoImpl keeps the key data in the realm itself and logs through the SDK's logger. */
    fun provideKeyRepo(api: ApiService, keyDownloader: KeyDownloader, realmProvider: RealmProvider, gson: Gson,
                       keyStoreRepo: KeyStoreRepo, downloadLogger: Logger, installLogger: Logger,
                       mobileSdkInitializer: AllatroMobileSdkInitializer,
                       keyOperationsScheduler: KeyOperationsScheduler): KeyRepo =
        KeyRepoImpl(api, keyDownloader, realmProvider, keyStoreRepo, mobileSdkInitializer, keyOperationsScheduler, gson)

    fun provideMainRepo(prefs: SharedPreferences): FcmTokenRepo = FcmTokenRepoImpl(prefs)

    fun provideEventRepository(api: ApiService, intercomBus: Subject<IntercomEvent, IntercomEvent>, cache: ReservationCache,
                               folioDownloader: FolioDownloader, config: EnvironmentConfig,
                               keyActivationManger: KeyActivationManger,
                               mobileSdkInitializer: AllatroMobileSdkInitializer): ReservationsRepo =
        ReservationsRepoImpl(api, intercomBus, cache, config, folioDownloader, keyActivationManger, mobileSdkInitializer)

    fun provideEntityRepo(gson: Gson, realmProvider: RealmProvider): MessageCache = MessageCacheImpl(realmProvider, gson)

    fun provideCacaoRepository(api: MessagesApi, cache: MessageCache): MessagesRepo = MessagesRepoImpl(api, cache)

    fun provideAppInstallRepo(mobileSdkInitializer: AllatroMobileSdkInitializer): AppInstallRepo =
        AppInstallRepoImpl(mobileSdkInitializer)

    fun provideTicketRepository(api: TicketService): ServiceRequestRepo = ServiceRequestRepoImpl(api)

    fun provideDataSource(): BubbleRepo = BubbleRepoImpl()

    fun provideCommandRepository(): PermissionAskRepo = PermissionAskRepoImpl()

    fun providePreferencesRepository(prefs: SharedPreferences, gson: Gson): RateYourStayRepo = RateYourStayRepoImpl(prefs)

    fun provideDbRepo(realmProvider: RealmProvider): DownloadCache = DownloadCacheImpl(realmProvider)

    fun provideGsonRepo(brandPackUtility: BrandPackUtility, gson: Gson, etagUtil: EtagUtil): BrandPackRepo =
        BrandPackRepoImpl(brandPackUtility, etagUtil)

    fun provideCommandQueue(getWeatherCommand: GetWeatherCommand): WeatherRepo = WeatherRepoImpl(getWeatherCommand)

    /** The hotel information pages. */
    fun provideCacheRepo(compendiumUtility: CompendiumUtility, config: EnvironmentConfig): WebViewRepo =
        WebViewRepoImpl(compendiumUtility, config, WebViewRepoImpl.ContentType.COMPENDIUM)

    /** The hotel's event pages. */
    fun provideConfigRepo(compendiumUtility: CompendiumUtility, config: EnvironmentConfig): WebViewRepo =
        WebViewRepoImpl(compendiumUtility, config, WebViewRepoImpl.ContentType.EVENTS)
}
