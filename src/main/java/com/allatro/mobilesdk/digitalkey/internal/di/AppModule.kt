package com.allatro.mobilesdk.digitalkey.internal.di

import android.content.Context
import android.content.SharedPreferences
import android.os.Parcelable
import com.allatro.android.archivarius.Archivarius
import com.allatro.android.logger.ArchivariusLogWriter
import com.allatro.android.logger.LogWriter
import com.allatro.android.logger.Logger
import com.allatro.api.client.ApiClient
import com.allatro.api.v1.ApiService
import com.allatro.api.v1.registration.RegistrationApi
import com.allatro.api.v1.ticket.TicketService
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider
import com.allatro.mobilesdk.digitalkey.ApiEnvironment
import com.allatro.mobilesdk.digitalkey.internal.SdkBuilderImpl
import com.allatro.mobilesdk.digitalkey.internal.api.clients.DksClient
import com.allatro.mobilesdk.digitalkey.internal.api.clients.DksClientImpl
import com.allatro.mobilesdk.digitalkey.internal.api.clients.FolioDownloader
import com.allatro.mobilesdk.digitalkey.internal.api.clients.FolioDownloaderImpl
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClient
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsBaseClientImpl
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsTicketClient
import com.allatro.mobilesdk.digitalkey.internal.api.clients.KcsTicketClientImpl
import com.allatro.mobilesdk.digitalkey.internal.model.ParcelableJsonDeserializer
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersister
import com.allatro.mobilesdk.digitalkey.internal.persistence.AppInstallPersisterImpl
import com.allatro.mobilesdk.digitalkey.internal.persistence.GsonPreferenceConverter
import com.allatro.mobilesdk.digitalkey.internal.persistence.MobileCheckInCheckOutStatePersister
import com.allatro.mobilesdk.digitalkey.internal.persistence.MobileCheckInCheckOutStatePersisterImpl
import com.allatro.mobilesdk.digitalkey.internal.persistence.PersistedState
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.gson.Gson
import com.squareup.okhttp.OkHttpClient

/**
 * What the SDK's component is built from: the app's context, credentials, backend environment,
 * application id, debug flag (HTTP logging) and logger.
 */
class AppModule(
    private val context: Context,
    private val credentialsProvider: AllatroSdkCredentialsProvider,
    private val apiEnvironment: ApiEnvironment,
    private val applicationId: String,
    private val debugModeIsEnabled: Boolean,
    private val logger: Logger
) {
    fun provideContext(): Context = context

    fun provideSdkConfig(): AllatroSdkCredentialsProvider = credentialsProvider

    fun provideSdkClient(): ApiEnvironment = apiEnvironment

    /** The guest API. */
    fun provideCache(context: Context): ApiClient = apiClient(context, "v1")

    /** The digital-key (lock registration) service. */
    fun provideStorage(context: Context): ApiClient = apiClient(context, "dks/api/v1")

    /** The ticket API. */
    fun provideBackupStorage(context: Context): ApiClient = apiClient(context, "ticket")

    fun provideSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("$applicationId.mobilesdk", Context.MODE_PRIVATE)

    fun provideGson(): Gson = Gson()

    fun providePreferenceStore(sharedPreferences: SharedPreferences, gson: Gson): AppInstallPersister =
        AppInstallPersisterImpl(sharedPreferences, gson)

    fun providePreferenceStore(sharedPreferences: SharedPreferences): RxSharedPreferences =
        RxSharedPreferences.create(sharedPreferences)

    fun provideArchive(context: Context, appInstallPersister: AppInstallPersister): Archivarius =
        Archivarius.Builder(context).build()

    fun provideLogWriter(archivarius: Archivarius): LogWriter = ArchivariusLogWriter(archivarius)

    /** The app's logger: the SDK writes where the app tells it to. */
    fun provideLogger(logWriter: LogWriter): Logger = logger

    fun provideKeyService(credentialsProvider: AllatroSdkCredentialsProvider, apiClient: ApiClient, logger: Logger): KcsBaseClient =
        KcsBaseClientImpl(apiClient.createService(ApiService::class.java), credentialsProvider, logger)

    fun provideKeyManager(credentialsProvider: AllatroSdkCredentialsProvider, apiClient: ApiClient, logger: Logger): DksClient =
        DksClientImpl(apiClient.createService(RegistrationApi::class.java), credentialsProvider, logger)

    fun provideRequestHandler(
        kcsApiClient: ApiClient,
        ticketApiClient: ApiClient,
        credentialsProvider: AllatroSdkCredentialsProvider,
        logger: Logger
    ): KcsTicketClient = KcsTicketClientImpl(
        kcsApiClient.createService(ApiService::class.java),
        ticketApiClient.createService(TicketService::class.java),
        credentialsProvider,
        logger
    )

    fun provideRxSdk(
        sdkComponentBuilder: AllatroSdkComponent.Builder,
        kcsBaseClient: KcsBaseClient,
        appInstallPersister: AppInstallPersister,
        logger: Logger
    ): AllatroMobileSdkWithRx.Companion.SdkBuilder = SdkBuilderImpl(sdkComponentBuilder, appInstallPersister, kcsBaseClient, logger)

    fun provideKeyRepository(gson: Gson): GsonPreferenceConverter<PersistedState> = GsonPreferenceConverter(gson)

    fun providePersistence(
        rxSharedPreferences: RxSharedPreferences,
        converter: GsonPreferenceConverter<PersistedState>
    ): MobileCheckInCheckOutStatePersister = MobileCheckInCheckOutStatePersisterImpl(rxSharedPreferences, converter)

    fun provideEventBus(): OkHttpClient = OkHttpClient()

    fun provideCryptoEngine(gson: Gson, okHttpClient: OkHttpClient, logger: Logger): FolioDownloader =
        FolioDownloaderImpl(gson, okHttpClient, logger)

    /** A client of the backend part [path] below the environment's base URL, sending the API token. */
    private fun apiClient(context: Context, path: String): ApiClient =
        ApiClient.ApiClientBuilder(context)
            .disableSingletonCheck()
            .setLoggingEnabled(debugModeIsEnabled)
            .setBaseUrl(apiEnvironment.baseApi.trimEnd('/') + "/" + path)
            .setRequestInterceptor { it.addHeader("Authorization", "Bearer:" + credentialsProvider.apiToken) }
            .addGsonConfig { it.registerTypeAdapter(Parcelable::class.java, ParcelableJsonDeserializer()) }
            .build()
}
