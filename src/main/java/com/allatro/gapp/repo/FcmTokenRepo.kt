package com.allatro.gapp.repo

import android.content.SharedPreferences

/** The device's Firebase push token, as last handed to the app. */
interface FcmTokenRepo {
    fun saveToken(token: String)
    fun getToken(): String?
}

class FcmTokenRepoImpl(private val prefs: SharedPreferences) : FcmTokenRepo {
    override fun saveToken(token: String) = prefs.edit().putString(FCM_TOKEN_KEY, token).apply()

    override fun getToken(): String? = prefs.getString(FCM_TOKEN_KEY, null)

    companion object {
        private const val FCM_TOKEN_KEY = "fcm_token"
    }
}
