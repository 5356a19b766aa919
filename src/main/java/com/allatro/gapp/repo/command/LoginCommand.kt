package com.allatro.gapp.repo.command

import com.allatro.gapp.domain.AllatroUser
import rx.Observable

/** Signs the guest in (with the login page's code, a JWT or the stored token) and starts the digital-key SDK. */
interface LoginCommand {
    fun loginWithAuthCode(authCode: String): Observable<AllatroUser>
    fun loginWithJwt(jwtToken: String): Observable<AllatroUser>
    fun loginWithToken(): Observable<AllatroUser>
}
