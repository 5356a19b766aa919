/*
 * Serves and removes the current user through UserCache, and refreshes it by fetching the profile
 * from the API, mapping it to an AllatroUser and saving it in the cache.
 */
package com.allatro.gapp.repo

import com.allatro.api.v1.ApiService as Kcsbase
import com.allatro.gapp.domain.AllatroUser
import com.allatro.gapp.domain.getUser
import com.allatro.gapp.repo.cache.UserCache
import rx.Observable

open class UserRepoImpl(
    private val api: Kcsbase,
    private val userCache: UserCache
) : UserRepo {

    override fun getCurrentUser(): Observable<AllatroUser> =
        userCache.getCurrentUser()

    override fun observeCurrentUser(): Observable<AllatroUser?> =
        userCache.observeCurrentUser()

    override fun updateCurrentUser(): Observable<AllatroUser> =
        Observable.fromCallable {
            // The call runs on subscription, and switchMap emits what the cache's setCurrentUser
            // observable emits.
            api.me()
        }.map { it.getUser() }
            .switchMap(userCache::setCurrentUser)

    override fun removeCurrentUser(): Observable<Unit> =
        userCache.removeCurrentUser()
}
