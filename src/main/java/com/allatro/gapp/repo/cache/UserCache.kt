package com.allatro.gapp.repo.cache

import android.content.SharedPreferences
import com.allatro.gapp.domain.AllatroUser
import com.google.gson.Gson
import rx.Observable
import rx.subjects.BehaviorSubject

/** The signed-in guest as last fetched, kept across starts. */
interface UserCache {
    /** Emits the stored user, or completes empty when there is none. */
    fun getCurrentUser(): Observable<AllatroUser>
    /** Emits the stored user (null when there is none) and again whenever it is set or removed. */
    fun observeCurrentUser(): Observable<AllatroUser?>
    fun setCurrentUser(user: AllatroUser): Observable<AllatroUser>
    fun removeCurrentUser(): Observable<Unit>
}

class UserCacheImpl(private val prefs: SharedPreferences, private val gson: Gson) : UserCache {

    private val changes = BehaviorSubject.create<AllatroUser?>(storedUser())

    private fun storedUser(): AllatroUser? = prefs.getString(USER_KEY, null)?.let { gson.fromJson(it, AllatroUser::class.java) }

    override fun getCurrentUser(): Observable<AllatroUser> = Observable.defer {
        val user = storedUser()
        if (user == null) Observable.empty() else Observable.just(user)
    }

    override fun observeCurrentUser(): Observable<AllatroUser?> = changes.asObservable()

    override fun setCurrentUser(user: AllatroUser): Observable<AllatroUser> = Observable.fromCallable {
        prefs.edit().putString(USER_KEY, gson.toJson(user)).apply()
        changes.onNext(user)
        user
    }

    override fun removeCurrentUser(): Observable<Unit> = Observable.fromCallable {
        prefs.edit().remove(USER_KEY).apply()
        changes.onNext(null)
    }

    companion object {
        private const val USER_KEY = "current_user"
    }
}
