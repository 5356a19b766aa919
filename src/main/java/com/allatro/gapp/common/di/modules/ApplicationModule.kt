/*
 * Dagger module built around one GuestApplication instance that supplies app-wide objects:
 * preferences, a clock, a Gson configured with custom adapters, Realm and Room databases, BLE
 * components, the logging chain, the dining RoomService and key scheduling and activation. The
 * default SharedPreferences and its reactive wrapper are created once, at construction, and every
 * preference-backed provider reads from them. Logging flows from one ArchivariusLogWriter
 * singleton, exposed as three types, to a base Logger tagged with the app id; each per-lock-type
 * logger is derived from that base. Most providers are open, so a subclass can override any of
 * them.
 */
package com.allatro.gapp.common.di.modules

import android.app.Notification
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.preference.PreferenceManager
import androidx.core.app.NotificationCompat
import androidx.room.Room
import androidx.work.WorkManager
import com.evernote.android.job.JobManager
import com.f2prateek.rx.preferences.Preference
import com.f2prateek.rx.preferences.RxSharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import com.allatro.android.archivarius.Archivarius
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.android.logger.ArchivariusLogWriter
import com.allatro.android.logger.GlobalLogContextContainer
import com.allatro.android.logger.AllatroLogContext
import com.allatro.android.logger.LogWriter
import com.allatro.android.logger.Logger
import com.allatro.android.logger.merge
import com.allatro.api.client.ApiClient
import com.allatro.api.client.TypeAdapters
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.ble.BleObservables
import com.allatro.gapp.ble.BleOperations
import com.allatro.gapp.ble.BleOperationsImpl
import com.allatro.gapp.ble.BleScanner2 as BleScanner
import com.allatro.gapp.ble.BleScannerImpl
import com.allatro.gapp.common.api.InjectTokenInterceptor
import com.allatro.gapp.common.deserializer.AffiliateIdsJsonDeserializer
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.common.db.GuestAppRoomDb
import com.allatro.gapp.common.db.RealmProvider
import com.allatro.gapp.common.db.RealmProviderImpl
import com.allatro.gapp.common.dining.DiningDataObserver
import com.allatro.gapp.common.dining.DiningDataObserverImpl
import com.allatro.gapp.common.dining.DiningDataProvider
import com.allatro.gapp.common.dining.ForegroundDiningTaskExecutor
import com.allatro.gapp.common.keys.KeyJobSchedulerWrapper
import com.allatro.gapp.common.keys.KeyJobSchedulerWrapperImpl
import com.allatro.gapp.common.keys.KeyOperationsScheduler
import com.allatro.gapp.common.keys.KeyOperationsSchedulerImpl
import com.allatro.gapp.common.keys.anticipationTime
import com.allatro.gapp.common.keys.activation.ActivationKeysImpl
import com.allatro.gapp.common.keys.activation.ActivationStore
import com.allatro.gapp.common.keys.activation.ActivationStoreImpl
import com.allatro.gapp.common.keys.activation.ActivationsAttemptsPersister
import com.allatro.gapp.common.keys.activation.KeyActivationManger
import com.allatro.gapp.common.keys.activation.KeyManagerImpl
import com.allatro.gapp.common.keys.activation.WorkManagerWrapper
import com.allatro.gapp.common.keys.activation.WorkManagerWrapperImpl
import com.allatro.gapp.domain.BrandPackManifest
import com.allatro.gapp.domain.MapNavigationManager
import com.allatro.gapp.domain.MapNavigationManagerImpl
import com.allatro.gapp.domain.NotificationManager
import com.allatro.gapp.domain.NotificationManagerImpl
import com.allatro.gapp.domain.event.IntercomEvent
import com.allatro.gapp.repo.AppInstallRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.repo.command.checkin.db.CheckInDataSource as CheckInDao
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.repo.key.model.keystore.Key as Key2
import com.allatro.gapp.repo.key.model.keystore.KiltKey
import com.allatro.gapp.ui.customviews.AllatroFont
import com.allatro.gapp.ui.home.MainActivity
import com.allatro.gapp.ui.messages.jobs.ServiceRequestOperationsScheduler
import com.allatro.gapp.ui.messages.jobs.ServiceRequestOperationsSchedulerImpl
import com.allatro.gapp.util.DebugInfoFetcher
import com.allatro.lock.mapping.withLockType
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import com.allatro.roomservice.RoomService
import com.allatro.roomservice.analytics.AbstractLogger as DiningAnalytics
import com.polidea.rxandroidble.RxBleClient
import dagger.Module
import dagger.Provides
import dagger.Reusable
import io.realm.RealmConfiguration
import java.lang.reflect.Type
import javax.inject.Named
import javax.inject.Singleton
import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subjects.Subject

/**
 * A dagger module that provides application-wide dependencies.
 */
@Module
open class ApplicationModule(
        private val application: GuestApplication) {

    /**
     * Read once when the module is constructed, so prefs() and the reactive wrapper below share
     * this single SharedPreferences object.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
    /**
     * Wraps the same prefs object, so the session-token Preference reads and writes the same
     * storage as code using SharedPreferences directly.
     */
    private val rxPrefs: RxSharedPreferences = RxSharedPreferences.create(prefs)

    @Provides
    @Singleton
    fun application(): GuestApplication = application

    @Provides
    @Singleton
    fun context(): Context = application

    @Provides
    @Singleton
    fun prefs(): SharedPreferences = prefs

    @Provides
    @Singleton
    @Named(PREF_SESSION)
    fun sessionKeyPref(): Preference<String> = rxPrefs.getString(PREF_SESSION)

    /**
     * Nullable because getDefaultAdapter returns null on devices without Bluetooth; that
     * possibly-null adapter is handed on to BleOperationsImpl.
     */
    @Provides
    @Singleton
    fun btAdapter(): BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    @Provides
    @Reusable
    fun notificationManager(context: Context): NotificationManager =
            NotificationManagerImpl(context)

    @Provides
    @Reusable
    fun mapNavigationManager(context: Context): MapNavigationManager =
            MapNavigationManagerImpl(context)

    @Provides
    @Singleton
    fun provideClock(): Clock = Clock.systemDefaultZone()

    @Provides
    @Singleton
    fun provideGson(): Gson {
        // The "type" field selects the Key subclass: {"type":"kilt", ...} becomes a KiltKey, and
        // serializing a KiltKey writes type "kilt"; no other subtype is registered.
        val keyRuntimeAdapterFactory = RuntimeTypeAdapterFactory.of(Key2::class.java, "type")
                .registerSubtype(KiltKey::class.java, "kilt")
        // AffiliateIds uses its custom deserializer, threeten LocalDate uses the offset adapter
        // from the API client, and Instant is written and read as ISO-8601 text by
        // InstantConverter.
        return GsonBuilder()
                .registerTypeAdapter(BrandPackManifest.AffiliateIds::class.java, AffiliateIdsJsonDeserializer())
                .registerTypeAdapter(org.threeten.bp.LocalDate::class.java, TypeAdapters.createOffsetAdapter())
                .registerTypeAdapter(Instant::class.java, InstantConverter())
                .registerTypeAdapterFactory(keyRuntimeAdapterFactory).create()
    }

    @Provides
    @Reusable
    fun provideAllatroFont(context: Context): AllatroFont = AllatroFont(context)

    @Provides
    @Singleton
    fun provideIntercomBus(): Subject<IntercomEvent, IntercomEvent> {
        // SerializedSubject serializes emissions arriving from different threads; since the inner
        // subject is a PublishSubject, subscribers only receive events emitted after they
        // subscribe.
        return SerializedSubject<IntercomEvent, IntercomEvent>(PublishSubject.create())
    }

    @Provides
    @Singleton
    open fun provideRealmProvider(): RealmProvider {
        // Schema version comes from REALM_DB_VERSION (2); because this provider is a singleton,
        // every RealmProvider consumer shares this one configuration.
        val realmConfiguration: RealmConfiguration = RealmConfiguration.Builder().schemaVersion(
                REALM_DB_VERSION).a().build()
        return RealmProviderImpl(realmConfiguration)
    }

    /**
     * The same instance is passed to DiningDataObserverImpl and to the RoomService config below.
     */
    @Provides
    @Singleton
    open fun provideDiningDataProvider(): DiningDataProvider = DiningDataProvider()

    /**
     * deviceId is supplied by deviceId() further down through the "android_id" qualifier.
     */
    @Singleton
    @Provides
    open fun provideDiningDataObserver(
            diningDataProvider: DiningDataProvider, @Named("android_id") deviceId: String,
            reservationsRepo: ReservationsRepo,
            userRepo: UserRepo): DiningDataObserver =
            DiningDataObserverImpl(diningDataProvider, deviceId, reservationsRepo, userRepo)

    @Singleton
    @Provides
    open fun provideRoomService(guestApplication: GuestApplication, env: EnvironmentConfig,
            diningAnalytics: DiningAnalytics, diningDataProvider: DiningDataProvider,
            injectTokenInterceptor: InjectTokenInterceptor): RoomService {
        // Both RoomService and its REST client, named "menu", use the environment base URL and the
        // injected token interceptor; build type is "release", and image debug logs, sync, font,
        // offline and client logging are switched off.
        val builder = RoomService.RoomServiceConfig.RoomServiceConfigBuilder()
                .setAnalytics(diningAnalytics)
                .setDataProvider(diningDataProvider)
                .setApplication(guestApplication)
                .setBaseUrl(env.baseUrl)
                .setBuildType(RoomService.RoomServiceConfig.BuildType.getByName("release"))
                .setImageDebugLogs(false)
                .setSyncEnabled(false)
                .setPostmatesApp(false)
                .setFontEnabled(false)
                .setOfflineEnabled(false)
                .setInterceptor(injectTokenInterceptor)
                .setRestClientBuilder(
                        ApiClient.ApiClientBuilder(guestApplication).setLoggingEnabled(false)
                                .setBaseUrlAndName(env.baseUrl, "menu")
                                .setRequestInterceptor(injectTokenInterceptor))
        // On API 26 and above, dining tasks run through a foreground executor that shows the
        // notification from foregroundServiceNotification with ID
        // FOREGROUND_SERVICE_NOTIFICATION_ID (1); on older versions no task launcher is set on the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setTaskLauncher(
                    ForegroundDiningTaskExecutor(guestApplication, FOREGROUND_SERVICE_NOTIFICATION_ID,
                            foregroundServiceNotification(guestApplication)))
        }
        return RoomService(builder.build())
    }

    @Provides
    @Singleton
    open fun provideBleScanner(context: Context): BleScanner =
            BleScannerImpl(context)

    @Provides
    @Reusable
    open fun provideBleOperations(adapter: BluetoothAdapter?, bleObservables: BleObservables,
        logger: Logger): BleOperations {
        // The adapter may be null when the device has no Bluetooth, so BleOperationsImpl receives
        // it as nullable.
        return BleOperationsImpl(adapter, bleObservables, logger)
    }

    /**
     * Builds a new Archivarius on each call; its only caller is the singleton provider below, so
     * one instance exists per component.
     */
    private fun createArchivarius(context: Context): Archivarius {
        return Archivarius.Builder(context).build()
    }

    @Singleton
    @Provides
    open fun provideArchivariusLogWriter(context: Context): ArchivariusLogWriter =
            ArchivariusLogWriter(createArchivarius(context))

    /**
     * Returns the same ArchivariusLogWriter singleton, exposed here under its
     * GlobalLogContextContainer type.
     */
    @Singleton
    @Provides
    open fun provideGuestAppLogWriter(archivariusLogWriter: ArchivariusLogWriter): GlobalLogContextContainer =
        archivariusLogWriter

    /**
     * Unscoped, but it returns the singleton writer, so every LogWriter injection receives that
     * same object.
     */
    @Provides
    open fun provideLogWriter(archivariusLogWriter: ArchivariusLogWriter): LogWriter = archivariusLogWriter

    /**
     * The base logger is tagged with the application id; the lock specific loggers are derived from it.
     */
    @Provides
    @Reusable
    open fun provideAppArchivarius(logWriter: LogWriter): Logger {
        // Each call wraps the shared LogWriter in a new context with this fixed tag.
        return AllatroLogContext("com.example.android.guestapp.sample", logWriter)
    }

    /**
     * Each qualified logger below calls withLockType on the base Logger with its own lock type; a
     * caller picks one by its qualifier annotation, while an unqualified Logger injection gets the
     * base logger.
     */
    @Provides
    @Reusable
    @assaAbloyLogger
    open fun provideAssaAbloyArchivarius(baseLogger: Logger): Logger {
        return baseLogger.withLockType(AllatroLockType.ASSA_ABLOY)
    }

    @Provides
    @Reusable
    @kiltLogger
    open fun provideKiltArchivarius(baseLogger: Logger): Logger {
        return baseLogger.withLockType(AllatroLockType.KILT)
    }

    @Provides
    @Reusable
    @saltoLogger
    open fun provideSaltoArchivarius(baseLogger: Logger): Logger {
        return baseLogger.withLockType(AllatroLockType.SALTO)
    }

    @Provides
    @Reusable
    @ixvobexLogger
    open fun provideIxvobexArchivarius(baseLogger: Logger): Logger {
        return baseLogger.withLockType(AllatroLockType.IXVOBEX)
    }

    @Provides
    @Reusable
    @miwaLogger
    open fun provideMiwaArchivarius(baseLogger: Logger): Logger {
        return baseLogger.withLockType(AllatroLockType.MIWA)
    }

    @Provides
    @Reusable
    @dormakabaLogger
    open fun provideDormakabaArchivarius(baseLogger: Logger): Logger {
        return baseLogger.withLockType(AllatroLockType.DORMAKABA)
    }

    @Provides
    @Singleton
    open fun provideRxBleClient(context: Context): RxBleClient =
            RxBleClient.create(context)

    /**
     * Converts Instants to and from ISO_INSTANT strings, for example epoch second 0 becomes
     * "1970-01-01T00:00:00Z".
     */
    class InstantConverter : JsonSerializer<Instant>, JsonDeserializer<Instant> {

        override fun serialize(src: Instant,
                typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(FORMATTER.format(src))
        }

        override fun deserialize(json: JsonElement,
                typeOfT: Type, context: JsonDeserializationContext): Instant {
            // A JSON value that is not a string, or text that does not match ISO_INSTANT, makes
            // asString or parse throw instead of yielding an Instant.
            return FORMATTER.parse(json.asString, Instant.FROM)
        }

        companion object {
            private val FORMATTER = DateTimeFormatter.ISO_INSTANT
        }
    }

    /**
     * Tapping the notification opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP; request code 0
     * plus FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and update its
     * contents.
     */
    private fun foregroundServiceNotification(context: Context): Notification {
        val notificationIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        // Posted on the "general" channel ID, with the app name as its title.
        return NotificationCompat.Builder(context, "general").setSmallIcon(
                R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.foreground_service_notification_message))
                .setContentIntent(pendingIntent).build()
    }

    @Singleton
    @Provides
    open fun provideKeyJobSchedulerWrapper(context: Context): KeyJobSchedulerWrapper {
        // JobManager.instance() expects JobManager to have been created before this provider runs.
        val jobManager = JobManager.instance()
        return KeyJobSchedulerWrapperImpl(jobManager)
    }

    @Singleton
    @Provides
    open fun provideKeyOperationsScheduler(keyJobSchedulerWrapper: KeyJobSchedulerWrapper,
            sharedPreferences: SharedPreferences): KeyOperationsScheduler =
            KeyOperationsSchedulerImpl(keyJobSchedulerWrapper,
                    anticipationTime(sharedPreferences))

    @Singleton
    @Provides
    open fun provideServiceOperationsScheduler(): ServiceRequestOperationsScheduler {
        return ServiceRequestOperationsSchedulerImpl()
    }

    @Singleton
    @Provides
    open fun provideDebugInfoFetcher(environmentConfig: EnvironmentConfig,
            appInstallRepo: AppInstallRepo): DebugInfoFetcher =
            DebugInfoFetcherImpl(appInstallRepo, environmentConfig)

    @Singleton
    @Provides
    open fun provideActivationAttemptsPersister(
            realmProvider: RealmProvider): ActivationStore {
        // Backed by the singleton RealmProvider, so it works with the Realm configuration built
        // above.
        return ActivationStoreImpl(realmProvider)
    }

    @Singleton
    @Provides
    open fun provideWorkManagerWrapper(
            logger: Logger, activationAttemptsPersister: ActivationsAttemptsPersister): WorkManagerWrapper {
        // Uses the same "KeyAutoActivation" context as provideKeyActivationManager, so both
        // components' entries share one tag.
        val autoActivationLogger = logger.merge("KeyAutoActivation")
        // The no-argument getInstance() expects WorkManager to be initialized already, or it
        // throws.
        val workManager = WorkManager.getInstance()
        return WorkManagerWrapperImpl(workManager, activationAttemptsPersister,
                autoActivationLogger)
    }

    @Provides
    @Singleton
    open fun provideKeyActivationManager(
            keyRepo: KeyRepo,
            activationsAttemptsPersister: ActivationsAttemptsPersister,
            workManagerWrapper: WorkManagerWrapper,
            logger: Logger
    ): KeyActivationManger {
        val autoActivationLogger = logger.merge("KeyAutoActivation")
        // A new KeyManagerImpl over KeyRepo is created for the manager, while the
        // WorkManagerWrapper passed in is the singleton provided above.
        return ActivationKeysImpl(workManagerWrapper, activationsAttemptsPersister,
                KeyManagerImpl(keyRepo), autoActivationLogger)
    }

    @Singleton
    @Provides
    open fun guestAppDb(context: Context): GuestAppRoomDb {
        // Opens the Room database named "GuestAppDB"; as a singleton, one database object is
        // shared by every DAO provider.
        return Room.databaseBuilder(context, GuestAppRoomDb::class.java, "GuestAppDB").build()
    }

    @Provides
    @Reusable()
    open fun checkInTaskDao(db: GuestAppRoomDb): CheckInDao {
        // The DAO comes from the singleton database, so every CheckInDao shares that one
        // connection pool.
        return db.getCheckInDao()
    }

    @Provides
    @Named("android_id")
    open fun deviceId(application: GuestApplication): String {
        // This value is what DiningDataObserverImpl receives as deviceId through the "android_id"
        // qualifier.
        return "android_id"
    }

    companion object {
        /**
         * PREF_SESSION is the preference key for the session token;
         * FOREGROUND_SERVICE_NOTIFICATION_ID is the ID given to the dining foreground executor.
         */
        private const val PREF_SESSION = "session_token"
        private const val REALM_DB_VERSION = 2L

        private const val FOREGROUND_SERVICE_NOTIFICATION_ID = 1
    }
}
