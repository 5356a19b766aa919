/*
 * Keeps the OAuth token in memory and writes every assignment to SharedPreferences, restoring it
 * lazily on the first read after a restart. Each of the three request methods calls the auth API
 * when subscribed, turns the response into a Token using the injected clock, and stores it through
 * mToken. Expiry signals go through a relay that other code observes.
 */
package com.allatro.gapp.repo

import android.content.SharedPreferences
import com.jakewharton.rxrelay.PublishRelay
import com.allatro.api.v1.auth.OAuthApi as Kcsaccount
import com.allatro.gapp.common.config.EnvironmentConfig
import com.allatro.gapp.domain.Token
import com.allatro.gapp.domain.getToken
import org.threeten.bp.Clock
import rx.Observable

class TokenRepoImpl(
    val api: Kcsaccount,
    val credentials: EnvironmentConfig,
    val clock: Clock,
    val prefs: SharedPreferences
) : TokenRepo {
    /**
     * PublishRelay keeps no history, so subscribers only get expiry signals sent after they
     * subscribe.
     */
    val tokenExpiredBus = PublishRelay.create<Unit>()

    private val ACCESS_TOKEN_KEY = "access_token_key"
    private val REFRESH_TOKEN_KEY = "refresh_token_key"
    private val EXPIRE_TOKEN_KEY = "expire_token_key"
    var mToken: Token? = null
        set(value) {
            // A null token stores null strings and an expiry of 0, which the getter later reads
            // back as no token.
            field = value
            prefs.edit()
                .putString(ACCESS_TOKEN_KEY, value?.accessToken)
                .putString(REFRESH_TOKEN_KEY, value?.refreshToken)
                .putLong(EXPIRE_TOKEN_KEY, value?.expiresAt ?: 0L)
                .apply()
        }
        get() {
            // Lazily restores the token persisted in preferences
            if (field == null) {
                val accessToken = prefs.getString(ACCESS_TOKEN_KEY, null)
                val refreshToken = prefs.getString(REFRESH_TOKEN_KEY, null)
                val expireTime = prefs.getLong(EXPIRE_TOKEN_KEY, 0)
                // A token is rebuilt only when both strings are stored; a missing expiry falls
                // back to 0.
                if (accessToken != null && refreshToken != null) {
                    // Writing the backing field directly means a restore does not write the same
                    // values back to preferences.
                    field = Token(accessToken, refreshToken, expireTime)
                }
            }
            return field
        }

    override fun getToken() = mToken

    override fun requestToken(code: String): Observable<Token> =
        Observable.fromCallable {
            // fromCallable runs the blocking call only on subscription, and any exception it
            // throws reaches subscribers as onError.
            api.oauthToken(credentials.clientId, credentials.clientSecret, code, credentials.redirectUri)
        }
            .map { it.getToken(clock) }
            .doOnNext {
                mToken = it
            }

    override fun requestTokenByJwt(jwtToken: String): Observable<Token> =
        Observable.fromCallable {
            api.oauthTokenByJWT(credentials.clientId, jwtToken)
        }
            .map { it.getToken(clock) }
            .doOnNext {
                mToken = it
            }

    override fun refreshToken(): Observable<Token> =
        Observable.fromCallable {
            // The refresh token is null when no token is held or stored.
            api.refreshToken(
                credentials.clientId, credentials.clientSecret,
                mToken?.refreshToken
            )
        }
            .map { it.getToken(clock) }
            .doOnNext {
                mToken = it
            }

    override fun onTokenExpired() {
        tokenExpiredBus.call(null)
    }

    override fun geTokenExpirationObservable(): Observable<*> {
        return tokenExpiredBus
    }

    override fun clear() {
        // Clearing goes through the setter, so the stored values are wiped as well.
        mToken = null
    }

}
