package com.allatro.gapp.repo

import com.allatro.gapp.domain.AllatroUser
import rx.Observable

/** The signed-in guest, kept in [com.allatro.gapp.repo.cache.UserCache] and fetched from the guest API. */
interface UserRepo {
    fun getCurrentUser(): Observable<AllatroUser>
    /** The stored user now and after each change; null while nobody is signed in. */
    fun observeCurrentUser(): Observable<AllatroUser?>
    fun updateCurrentUser(): Observable<AllatroUser>
    fun removeCurrentUser(): Observable<Unit>
}
