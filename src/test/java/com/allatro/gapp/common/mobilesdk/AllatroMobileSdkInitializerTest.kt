package com.allatro.gapp.common.mobilesdk

import com.allatro.gapp.Backend
import com.allatro.gapp.domain.AllatroUser
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.repo.UserRepoImpl
import com.allatro.gapp.repo.cache.UserCacheImpl
import com.allatro.gapp.util.toV1
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.Observable
import rx.subjects.PublishSubject

/** J01/J02: what the app's start and the sign-in ask of the digital-key SDK's starter. */
@RunWith(RobolectricTestRunner::class)
class AllatroMobileSdkInitializerTest {
    private val backend = Backend()
    private val userRepo = UserRepoImpl(backend.api, UserCacheImpl(backend.prefs, Gson()))

    @After
    fun stop() = backend.close()

    private fun installs() = synchronized(backend.server) { backend.server.state().getAsJsonArray("app_installs")?.toString().orEmpty() }

    @Test
    fun signedOutTheStartBuildsNothingAndSendsNothing() {
        assertEquals(0, backend.initializer(userRepo).rxSdk().count().toBlocking().first())
        assertEquals("", installs())
    }

    @Test
    fun aCallerJoiningABuildThatFailsGetsABuildOfItsOwn() {
        backend.signIn()
        val firstLookup = PublishSubject.create<AllatroUser>()
        var lookups = 0
        val sdk = backend.initializer(object : UserRepo by userRepo {
            override fun getCurrentUser(): Observable<AllatroUser> = if (lookups++ == 0) firstLookup else userRepo.updateCurrentUser()
        })
        val started = sdk.initialize().materialize().replay().autoConnect(0)
        val joined = sdk.initialize().replay().autoConnect(0)
        firstLookup.onError(IllegalStateException("the start's build failed"))

        assertTrue(started.toBlocking().first().isOnError)
        val install = backend.await(joined.switchMap { it.getAppInstall().toV1() })
        assertTrue(installs().contains(install))
    }
}
