package com.allatro.gapp.repo

import com.allatro.gapp.common.api.ForbiddenResponseInterceptorImpl
import com.allatro.gapp.common.api.InjectTokenInterceptorImpl
import com.allatro.gapp.common.api.KcsAccountClient
import com.allatro.gapp.common.api.KcsBaseClient
import com.allatro.gapp.Backend
import com.allatro.gapp.common.config.EnvironmentConfigImpl
import com.allatro.gapp.repo.cache.UserCacheImpl
import com.google.gson.Gson
import com.squareup.okhttp.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Clock
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.ZoneOffset
import retrofit.RetrofitError

/** J02: the OAuth token, its lifetime and refresh, and what the guest API does with it. */
@RunWith(RobolectricTestRunner::class)
class TokenRepoTest {
    private val backend = Backend()
    private val server = backend.server
    private val context = backend.context
    private val prefs = backend.prefs
    private val start = Instant.parse("2026-05-01T10:00:00Z")

    @After
    fun stopServer() = backend.close()

    private fun tokenRepo(at: Instant) = TokenRepoImpl(
        KcsAccountClient(context, EnvironmentConfigImpl("stable")).api, EnvironmentConfigImpl("stable"),
        Clock.fixed(at, ZoneOffset.UTC), prefs)

    private fun userRepo(tokenRepo: TokenRepo, at: Instant): UserRepo {
        val okHttp = OkHttpClient().apply { interceptors().add(ForbiddenResponseInterceptorImpl(tokenRepo)) }
        val api = KcsBaseClient(context, InjectTokenInterceptorImpl(tokenRepo, Clock.fixed(at, ZoneOffset.UTC)),
            EnvironmentConfigImpl("stable"), okHttp).api
        return UserRepoImpl(api, UserCacheImpl(prefs, Gson()))
    }

    @Test
    fun tokenKeepsItsExpiryAcrossStartsAndIsRefreshed() {
        val token = tokenRepo(start).requestToken(server.issueCode()).toBlocking().first()
        assertEquals(start.toEpochMilli() + 7_200_000, token.expiresAt)

        // The next start reads the stored token back with the same expiry, and the API takes it.
        val later = start.plus(Duration.ofHours(1))
        val restored = tokenRepo(later)
        assertEquals(token, restored.getToken())
        assertEquals("1001", userRepo(restored, later).updateCurrentUser().toBlocking().first().id)

        // Past its expiry it is renewed with the refresh token.
        val expired = start.plus(Duration.ofHours(3))
        val refreshed = tokenRepo(expired).refreshToken().toBlocking().first()
        assertNotEquals(token.accessToken, refreshed.accessToken)
        assertEquals(expired.toEpochMilli() + 7_200_000, refreshed.expiresAt)
    }

    @Test
    fun expiredOrRefusedTokenIsCleared() {
        val repo = tokenRepo(start)
        repo.requestToken(server.issueCode()).toBlocking().first()
        // Past its expiry the token is dropped before the request goes out; the server refuses it.
        try {
            userRepo(repo, start.plus(Duration.ofHours(3))).updateCurrentUser().toBlocking().first()
        } catch (refused: RetrofitError) {
            assertEquals(401, refused.response.status)
        }
        assertNull(repo.getToken())

        // A token the server no longer knows is refused with 401, which clears it too.
        repo.requestToken(server.issueCode()).toBlocking().first()
        synchronized(server) { server.state().getAsJsonObject("tokens").entrySet().clear() }
        try {
            userRepo(repo, start).updateCurrentUser().toBlocking().first()
        } catch (refused: RetrofitError) {
            assertEquals(401, refused.response.status)
        }
        assertNull(repo.getToken())
    }
}
