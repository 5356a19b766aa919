/*
 * Turns an auth code, a JWT or the stored token into a signed-in user. The first two get a token
 * from tokenRepo and then hand over to loginWithToken. That method picks the stored user, a
 * refresh or an error, and runs the mobile SDK initializer before passing the user on.
 */
package com.allatro.gapp.repo.command

import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import com.allatro.gapp.domain.AllatroUser
import com.allatro.gapp.domain.hasRefreshToken
import com.allatro.gapp.domain.isValid
import com.allatro.gapp.repo.TokenRepo
import com.allatro.gapp.repo.UserRepo
import org.threeten.bp.Clock
import rx.Observable

class LoginCommandImpl(
        val tokenRepo: TokenRepo,
        val userRepo: UserRepo,
        val clock: Clock,
        val mobileSdkInitializer: AllatroMobileSdkInitializer
) : LoginCommand {
    override fun loginWithAuthCode(authCode: String): Observable<AllatroUser> =
        if (tokenRepo.getToken().isValid(clock)) {
            loginWithToken()
        } else {
            tokenRepo.requestToken(authCode).switchMap { loginWithToken() }
        }

    override fun loginWithJwt(jwtToken: String) = tokenRepo.requestTokenByJwt(jwtToken)
            .switchMap { loginWithToken() }

    /**
     * Token state is read when this method runs, not on subscription, so callers that chain it
     * through switchMap see the token stored by the preceding request.
     */
    override fun loginWithToken(): Observable<AllatroUser> {
        val tokenObservable = when {
            tokenRepo.getToken().isValid(clock) -> {
                // A guest who has just signed in has no stored user yet: it is fetched with the new token.
                userRepo.getCurrentUser().switchIfEmpty(userRepo.updateCurrentUser())
            }
            tokenRepo.getToken().hasRefreshToken() -> {
                tokenRepo.refreshToken().switchMap { userRepo.getCurrentUser() }
            }
            else -> {
                Observable.error(NoValidTokenException())
            }
        }

        return tokenObservable
                .flatMap {
                    // The user is emitted once for each initialize() emission; if initialize
                    // completes without emitting, no user comes out.
                    mobileSdkInitializer.initialize().map { _ -> it }
                }
    }

    class NoValidTokenException: RuntimeException()
}
