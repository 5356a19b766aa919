package com.allatro.gapp.repo

import com.allatro.gapp.domain.Token
import rx.Observable

/** The guest's OAuth tokens: obtained with a login code or a JWT, refreshed, kept until cleared. */
interface TokenRepo {
    fun getToken(): Token?
    fun requestToken(code: String): Observable<Token>
    fun requestTokenByJwt(jwtToken: String): Observable<Token>
    fun refreshToken(): Observable<Token>
    fun onTokenExpired()
    fun geTokenExpirationObservable(): Observable<*>
    fun clear()
}
