package com.allatro.gapp.repo.cache

import android.content.SharedPreferences
import com.allatro.gapp.domain.AllatroUser
import com.google.gson.Gson
import rx.Observable

/** The signed-in guest as last fetched, kept across starts. */
interface UserCache {
    /** Emits the stored user, or completes empty when there is none. */
    fun getCurrentUser(): Observable<AllatroUser>
    fun setCurrentUser(user: AllatroUser): Observable<AllatroUser>
    fun removeCurrentUser(): Observable<Unit>
}

class UserCacheImpl(private val prefs: SharedPreferences, private val gson: Gson) : UserCache {

    override fun getCurrentUser(): Observable<AllatroUser> = Observable.defer {
        val json = prefs.getString(USER_KEY, null)
        if (json == null) Observable.empty() else Observable.just(gson.fromJson(json, AllatroUser::class.java))
    }

    override fun setCurrentUser(user: AllatroUser): Observable<AllatroUser> = Observable.fromCallable {
        prefs.edit().putString(USER_KEY, gson.toJson(user)).apply()
        user
    }

    override fun removeCurrentUser(): Observable<Unit> = Observable.fromCallable {
        prefs.edit().remove(USER_KEY).apply()
    }

    companion object {
        private const val USER_KEY = "current_user"
    }
}
