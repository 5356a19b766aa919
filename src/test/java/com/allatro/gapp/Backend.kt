package com.allatro.gapp

import android.preference.PreferenceManager
import com.allatro.gapp.common.api.ForbiddenResponseInterceptorImpl
import com.allatro.gapp.common.api.InjectTokenInterceptorImpl
import com.allatro.gapp.common.api.KcsAccountClient
import com.allatro.gapp.common.api.KcsBaseClient
import com.allatro.gapp.common.config.EnvironmentConfigImpl
import com.allatro.gapp.repo.TokenRepoImpl
import com.allatro.stub.server.BackendServer
import com.squareup.okhttp.OkHttpClient
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.Clock

/** The backend stand-in with the app's API clients on it, the guest signed in as the login page does it. */
class Backend(val clock: Clock = Clock.systemUTC()) : AutoCloseable {
    val server: BackendServer = BackendServer.start()
    val context = RuntimeEnvironment.getApplication()
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    val env = System.setProperty("allatro.base.url", server.baseUrl()).let { EnvironmentConfigImpl("stable") }
    val tokenRepo = TokenRepoImpl(KcsAccountClient(context, env).api, env, clock, prefs)
    val okHttp = OkHttpClient().apply { interceptors().add(ForbiddenResponseInterceptorImpl(tokenRepo)) }
    val tokenInjector = InjectTokenInterceptorImpl(tokenRepo, clock)
    val api by lazy { KcsBaseClient(context, tokenInjector, env, okHttp).api }

    val ticketApi by lazy { com.allatro.gapp.common.api.KcsTicketClient(context, tokenInjector, env, okHttp).api }
    val messagesApi by lazy { com.allatro.gapp.common.api.KcsCacaoClient(context, tokenInjector, env, okHttp).api }

    /** The stream's first item, taken off the main thread while the main looper runs. */
    fun <T> await(observable: rx.Observable<T>): T {
        val result = java.util.concurrent.CompletableFuture<T>()
        observable.first().subscribeOn(rx.schedulers.Schedulers.io()).subscribe({ result.complete(it) }, { result.completeExceptionally(it) })
        val end = System.currentTimeMillis() + 30_000
        while (!result.isDone && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result.get(1, java.util.concurrent.TimeUnit.SECONDS)
    }

    /** The digital-key SDK as the sign-in starts it, for the signed-in guest. */
    fun sdk(userRepo: com.allatro.gapp.repo.UserRepo) = initializer(userRepo).also {
        com.allatro.gapp.repo.command.LoginCommandImpl(tokenRepo, userRepo, clock, it).loginWithToken().toBlocking().first()
    }

    /** The app's starter of the digital-key SDK, nothing built yet (the device's key store stood in for). */
    fun initializer(userRepo: com.allatro.gapp.repo.UserRepo): com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer {
        com.allatro.mobilesdk.digitalkey.TestAndroidKeyStore.install()
        return com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializerImpl(com.oblevex.locksim.BindingContext(context), userRepo,
            com.allatro.mobilesdk.digitalkey.CustomEnvironment(server.baseUrl(), server.baseUrl()),
            com.allatro.gapp.common.mobilesdk.AllatroSdkCredentialsProviderImpl(tokenRepo), "com.example.android.guestapp.demo", emptyList(),
            com.allatro.android.logger.AllatroLogContext("test", com.allatro.gapp.util.logging.MobileSdkLogWriter()),
            object : com.allatro.android.logger.GlobalLogContextContainer { override fun setGlobalContext(logContext: Map<String, String>) = Unit },
            false, com.allatro.gapp.repo.FcmTokenRepoImpl(prefs))
    }

    fun signIn() = apply { tokenRepo.requestToken(server.issueCode()).toBlocking().first() }

    override fun close() {
        server.close()
        System.clearProperty("allatro.base.url")
    }
}
