package com.allatro.gapp.common.mobilesdk

import android.content.Context
import com.allatro.android.logger.GlobalLogContextContainer
import com.allatro.android.logger.Logger
import com.allatro.gapp.repo.FcmTokenRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.util.toV1
import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider
import com.allatro.mobilesdk.digitalkey.ApiEnvironment
import com.allatro.mobilesdk.digitalkey.KeyCreatorFactory
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * Starts the digital-key SDK once the guest is signed in and hands it to the app's parts.
 */
interface AllatroMobileSdkInitializer {
    /** Builds the SDK (once; later calls get the same one) and emits it. */
    fun initialize(): Observable<AllatroMobileSdkWithRx>

    /** The SDK, built first if it is not yet. */
    fun rxSdk(): Observable<AllatroMobileSdkWithRx>

    /** Emits the SDK whenever one is built. */
    fun observeMobileSdk(): Observable<AllatroMobileSdkWithRx>

    /** Destroys the SDK (the app install is removed); the next [initialize] builds a new one. */
    fun destroy(): Observable<Unit>
}

class AllatroMobileSdkInitializerImpl(
    private val context: Context,
    private val userRepo: UserRepo,
    private val apiEnvironment: ApiEnvironment,
    private val credentialsProvider: AllatroSdkCredentialsProvider,
    private val appId: String,
    private val keyCreatorFactories: List<KeyCreatorFactory>,
    private val logger: Logger,
    private val globalLogContextContainer: GlobalLogContextContainer,
    private val installBackgroundReceiver: Boolean,
    private val fcmTokenRepo: FcmTokenRepo
) : AllatroMobileSdkInitializer {

    private val sdkSubject = BehaviorSubject.create<AllatroMobileSdkWithRx>()
    private var building: Observable<AllatroMobileSdkWithRx>? = null

    /** Joins the build under way, if any; should that one fail, the caller gets a build of its own. */
    @Synchronized
    override fun initialize(): Observable<AllatroMobileSdkWithRx> = building?.onErrorResumeNext { build() } ?: build()

    @Synchronized
    private fun build(): Observable<AllatroMobileSdkWithRx> = building ?: userRepo.getCurrentUser().first()
        .flatMap {
            AllatroMobileSdkWithRx.build(context, apiEnvironment, credentialsProvider, appId, keyCreatorFactories,
                false, logger, fcmTokenRepo.getToken().orEmpty()).toV1()
        }
        .flatMap { sdk -> sdk.getAppInstall().toV1().map { appInstallId -> sdk to appInstallId } }
        .map { (sdk, appInstallId) ->
            globalLogContextContainer.setGlobalContext(mapOf("app_install_id" to appInstallId))
            sdkSubject.onNext(sdk)
            sdk
        }
        .doOnError { synchronized(this) { building = null } }
        .replay(1).autoConnect()
        .also { building = it }

    /** Signed out (no token stored), there is nothing to build and no request goes out. */
    override fun rxSdk(): Observable<AllatroMobileSdkWithRx> = Observable.defer {
        if (runCatching { credentialsProvider.apiToken }.isSuccess) initialize() else Observable.empty()
    }

    override fun observeMobileSdk(): Observable<AllatroMobileSdkWithRx> = sdkSubject.asObservable()

    override fun destroy(): Observable<Unit> {
        val built = synchronized(this) { building.also { building = null } } ?: return Observable.just(Unit)
        return built.first().flatMap { it.destroy().toV1() }
    }
}
