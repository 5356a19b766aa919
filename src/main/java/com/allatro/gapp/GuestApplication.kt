/*
 * Sets up the process-wide Android application. On start it brings up crash reporting, Firebase,
 * image loading, Stetho, Realm, WorkManager, the job manager and the log-archiving strategy, then
 * builds the dependency component and injects the fields below. After injection it starts
 * analytics, initializes the mobile SDK in the background when a token is stored, and logs an
 * app-info string. It then runs push processing, registers a notification channel and starts
 * dining data. The call order matters because the archiving callbacks and the dining setup read
 * injected fields, which exist only after inject runs. Other code reaches the component through
 * componentOf.
 */
package com.allatro.gapp

import android.annotation.TargetApi
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.webkit.WebView
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.Worker
import androidx.work.WorkManager
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.core.CrashlyticsCore
import com.evernote.android.job.JobManager
import com.google.firebase.FirebaseApp
import com.polidea.rxandroidble.RxBleClient
import com.allatro.android.archivarius.AnalyticsHolder
import com.allatro.android.archivarius.StrategyHolder
import com.allatro.android.archivarius.uploaders.LogUploadWorker
import com.allatro.android.archivarius.uploaders.S3Uploader
import com.allatro.android.archivarius.uploaders.Uploader
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.android.logger.Logger
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.common.injection.ApplicationComponent
import com.allatro.gapp.common.injection.AppComponentImpl as DaggerApplicationComponent
import com.allatro.gapp.common.di.modules.ApplicationModule
import com.allatro.gapp.common.dining.DiningDataObserver
import com.allatro.gapp.common.keys.KeyOperationsJobCreator
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.repo.AppInstallRepo
import com.allatro.gapp.repo.TokenRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.repo.command.PushProcessorCommand
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ui.messages.jobs.ServiceRequestOperationsJobCreator
import com.allatro.gapp.util.DebugInfoFetcher
import com.allatro.roomservice.RoomService
import com.allatro.roomservice.RoomServiceHolder
import com.allatro.roomservice.data.Authority
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import io.fabric.sdk.android.Fabric
import io.realm.Realm
import rx.schedulers.Schedulers
import timber.log.Timber
import rx.functions.Action1
import java.io.File
import javax.inject.Inject

/**
 * Most setup steps are open, so a subclass can replace any of them, including with a no-op.
 */
open class GuestApplication : Application() {

    /**
     * Each injected field stays unset until component.inject(this) in onCreate, and reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var environmentConfig: EnvironmentConfig
    @Inject lateinit var analytics: Analytics
    @Inject lateinit var roomService: RoomService
    @Inject lateinit var pushProcessorCommand: PushProcessorCommand
    @Inject lateinit var appInstallRepo: AppInstallRepo
    @Inject lateinit var userRepo: UserRepo
    @Inject lateinit var diningDataObserver: DiningDataObserver
    @Inject lateinit var debugInfoFetcher: DebugInfoFetcher
    @Inject lateinit var sdkInitializer: AllatroMobileSdkInitializer
    @Inject lateinit var tokenRepo: TokenRepo
    @Inject lateinit var logger: Logger

    /**
     * Assigned once in onCreate, and only this class can set it.
     */
    lateinit var component: ApplicationComponent
        private set

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // any code in them is loaded.
        this.installMultiDex()
    }

    open fun installMultiDex() {
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        initCrashlytics()

        RxBleClient.setLogLevel(2)

        initFirebase()

        // Initialize the Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this))

        // Initialize Stetho.
        initStetho()

        // Realm DB init.
        initRealm()

        initThreeTen()

        // Create job manager for Android-Job library.
        try {
            // getInstance throws IllegalStateException while WorkManager has no instance. In that
            // case one is initialized here with a default Configuration, and an existing instance
            // is left unchanged.
            WorkManager.getInstance()
        } catch (ignored: IllegalStateException) {
            WorkManager.initialize(this, Configuration.Builder().build())
        }
        // Both job creators are registered on the manager as soon as it is created, before the
        // rest of startup runs.
        JobManager
                .create(this)
                .apply {
                    addJobCreator(KeyOperationsJobCreator())
                    addJobCreator(ServiceRequestOperationsJobCreator())
                }

        // This only installs callbacks. Their bodies read analytics, appInstallRepo and
        // environmentConfig when called, so they must not run before inject below.
        initArchivarius()

        // Init DI & Application Component.
        component = buildApplicationComponent()
        component.inject(this)

        analytics.start()

        // Initialize SDK.
        if (tokenRepo.getToken() != null) {
            // Without a stored token the SDK is not initialized at startup. Otherwise
            // initialization runs on the io scheduler, and its result is only logged through the
            // two handlers.
            sdkInitializer
                    .initialize()
                    .subscribeOn(Schedulers.io())
                    .subscribe(SdkInitSubscriber, SdkInitErrorHandler)
        }

        // The info string is built on the io scheduler and logged as "Application started: "
        // followed by the string. A failure is only logged, so startup continues.
        debugInfoFetcher
                .buildAppInfoString()
                .subscribeOn(Schedulers.io())
                .subscribe(Action1<String> { logger.info("Application started: $it") },
                        AppStartLogErrorHandler)

        // Enable Chrome debugging via remote devTools
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        ) {
            // Runs only on API 19 and above, and only when the bitwise and of the flags with
            // FLAG_DEBUGGABLE is nonzero.
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Runs after injection because the command is itself an injected field.
        pushProcessorCommand.execute(this)

        registerSyncronizationNotificationChannel()

        initDining()
    }

    open fun initFirebase() {
        FirebaseApp.initializeApp(this)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun registerSyncronizationNotificationChannel() {
        // Notification channels exist only from API 26, so older versions register nothing.
        // Creating a channel whose id "general" already exists does not fail, so this is safe to
        // run at every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelName = getString(R.string.channel_synchronization)
            val channelDesc = getString(R.string.channel_desc_synchronization)
            val channel = NotificationChannel("general", channelName, NotificationManager.IMPORTANCE_LOW)
            channel.description = channelDesc
            channel.enableLights(false)
            channel.enableVibration(false)
            notificationManager.createNotificationChannel(channel)
        }
    }

    open fun initArchivarius() {
        AnalyticsHolder.setAnalytics(object : AnalyticsHolder.Reporter {
            override fun report(tag: String, throwable: Throwable) {
                // The arguments are passed in swapped order: the throwable first, then the tag.
                analytics.report(throwable, tag)
            }
        })

        StrategyHolder.setStrategy(object : StrategyHolder.Strategy {
            override fun isLoggingEnabled(): Boolean {
                return false
            }

            override fun isVerbose(): Boolean {
                return false
            }

            override fun getProductName(): String {
                return "main"
            }

            override fun getFileExtension(): String {
                return ""
            }

            // Logs are kept in the app's internal files directory.
            override fun getLogDirectory(): File {
                return filesDir
            }

            override fun getNameFor(logType: String): String {
                // Blocks the calling thread until the repo emits. A saved id "abc" gives
                // "guestapp/android/abc", and a null id gives "guestapp/android/is_not_set".
                val appInstallId = appInstallRepo.getSavedAppInstallId().toBlocking().first()
                return "guestapp/android/${appInstallId ?: "is_not_set"}"
            }

            override fun getWorkerClass(): Class<out Worker> {
                return LogUploadWorker::class.java
            }

            override fun getUploader(): Uploader {
                // Builds a new uploader on every call, reading the bucket and both keys from
                // environmentConfig at that moment.
                val s3Credentials = S3Uploader.S3Credentials(environmentConfig.s3Bucket(), environmentConfig.s3AccessKey(), environmentConfig.s3SecretKey())
                return S3Uploader(s3Credentials)
            }
        })
    }

    /**
     * The holder is set before the observer starts, so it is in place before observation begins.
     */
    open fun initDining() {
        // set dining menu authority
        Authority.setStore(object : Authority.AuthorityStore {
            override fun getAuthority(): String {
                return "com.allatro.dining.menu.tuckhotel"
            }
        })

        // init RoomService holder
        RoomServiceHolder.init(roomService)

        // start dining data observation
        diningDataObserver.start()
    }

    open fun initRealm() {
        Realm.init(this)
    }

    open fun initStetho() {
        com.facebook.stetho.Stetho.initializeWithDefaults(this)
    }

    /**
     * Builds the generated component, with an ApplicationModule that wraps this application.
     */
    open fun buildApplicationComponent(): ApplicationComponent {
        return DaggerApplicationComponent
                .builder()
                .applicationModule(ApplicationModule(this))
                .build()
    }

    open fun initCrashlytics() {
        // disabled(false) keeps crash reporting active, and Fabric is then started with that kit.
        val core = CrashlyticsCore.Builder().disabled(false).build()
        val crashlytics = Crashlytics.Builder().core(core).build()
        Fabric.with(this, crashlytics)
    }

    fun component(): ApplicationComponent {
        return component
    }

    /**
     * Empty by default, so only a subclass that overrides it does any work.
     */
    open fun initThreeTen() {
    }

    companion object {
        /**
         * Works only after onCreate has set the component. It throws ClassCastException if the
         * application context is not a GuestApplication.
         */
        fun componentOf(context: Context): ApplicationComponent {
            return (context.applicationContext as GuestApplication).component()
        }
    }

    /**
     * The emitted value is ignored, and only a debug line is logged.
     */
    private object SdkInitSubscriber : Action1<Any> {
        override fun call(t: Any?) {
            logSdkInitialized()
        }

        fun logSdkInitialized() {
            Timber.d("Mobile SDK initialized")
        }
    }

    /**
     * Receives any SDK initialization error and logs it with its stack trace.
     */
    private object SdkInitErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable?) {
            logSdkInitError(t)
        }

        fun logSdkInitError(error: Throwable?) {
            Timber.e(error, "Failed to initialize mobile SDK")
        }
    }

    /**
     * Handles a failure to build the app-info string, so the error is logged instead of being left
     * unhandled.
     */
    private object AppStartLogErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable?) {
            logAppStartedError(t)
        }

        fun logAppStartedError(error: Throwable?) {
            Timber.e(error, "Failed to send application started log")
        }
    }
}
