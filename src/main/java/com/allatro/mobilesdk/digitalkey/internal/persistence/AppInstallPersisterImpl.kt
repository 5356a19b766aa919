/*
 * Keeps the app install in SharedPreferences as Gson JSON under a single key. Whether that key
 * exists is itself the state: setAppInstall writes JSON for an AllatroAppInstall and removes the
 * key for NoAppInstall, and getAppInstall maps the two cases back. Changes go through apply(), so
 * they reach memory at once but are written to disk in the background.
 */
package com.allatro.mobilesdk.digitalkey.internal.persistence

import android.content.SharedPreferences
import com.google.gson.Gson
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.NoAppInstall
import com.allatro.mobilesdk.digitalkey.internal.model.SdkInternalAppInstall

internal class AppInstallPersisterImpl(private val sharedPreferences: SharedPreferences, private val gson: Gson) : AppInstallPersister {
    override fun getAppInstall(): SdkInternalAppInstall {
        // A missing key means NoAppInstall; a present key is always read back as AllatroAppInstall.
        return if(sharedPreferences.contains(APP_INSTALL_ID_KEY)) {
            val appInstall = sharedPreferences.getString(APP_INSTALL_ID_KEY, "")
            gson.fromJson(appInstall, AllatroAppInstall::class.java)
        } else {
            NoAppInstall
        }
    }

    override fun setAppInstall(appInstall: SdkInternalAppInstall) {
        val editor = sharedPreferences.edit()
        // Any other SdkInternalAppInstall subtype matches neither branch, and the stored value
        // stays unchanged.
        if(appInstall is AllatroAppInstall) {
            editor.putString(APP_INSTALL_ID_KEY, gson.toJson(appInstall))
        } else if(appInstall is NoAppInstall) {
            editor.remove(APP_INSTALL_ID_KEY)
        }
        editor.apply()
    }

    companion object {
        private const val APP_INSTALL_ID_KEY = "app_install_id"
    }

}
