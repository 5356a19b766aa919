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

    fun signIn() = apply { tokenRepo.requestToken(server.issueCode()).toBlocking().first() }

    override fun close() {
        server.close()
        System.clearProperty("allatro.base.url")
    }
}
