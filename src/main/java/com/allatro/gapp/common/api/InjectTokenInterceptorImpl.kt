/*
 * Adds a bearer Authorization header to each Retrofit request when the stored token passes isValid
 * against the clock. Otherwise it clears the token repo and the request goes out without the
 * header.
 */
package com.allatro.gapp.common.api

import com.allatro.gapp.domain.Token
import com.allatro.gapp.domain.isValid
import com.allatro.gapp.repo.TokenRepo
import org.threeten.bp.Clock
import retrofit.RequestInterceptor

class InjectTokenInterceptorImpl(val tokenRepo: TokenRepo, val clock : Clock) : InjectTokenInterceptor {
    override fun intercept(request: RequestInterceptor.RequestFacade) {
        val accessToken : Token? = tokenRepo.getToken()

        if (!accessToken.isValid(clock) || accessToken == null) {
            tokenRepo.clear()
        } else {
            request.addHeader("Authorization", "Bearer:${accessToken.accessToken}")
        }
    }
}
