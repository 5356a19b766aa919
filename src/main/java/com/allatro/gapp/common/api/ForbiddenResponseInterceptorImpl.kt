/*
 * Inspects each response passing through the OkHttp chain and clears the stored token when the
 * status is 401. The response is returned unchanged, so callers still see the error.
 */
package com.allatro.gapp.common.api

import com.allatro.gapp.repo.TokenRepo
import com.squareup.okhttp.Interceptor
import com.squareup.okhttp.Response
import java.io.IOException

class ForbiddenResponseInterceptorImpl(val tokenRepo: TokenRepo) : ForbiddenResponseInterceptor {
    private val errorCode = 401

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())

        if (response.code() == errorCode) {
            tokenRepo.clear()
        }

        return response
    }

}
