/*
 * Keeps a per-lock-type flag in default shared preferences: markAsDestroying sets it,
 * shouldBeDestroyed checks it, and markAsDestroyed clears it only when its Completable is
 * subscribed.
 */
package com.allatro.mobilesdk.digitalkey.internal.persistence

import android.content.Context
import android.preference.PreferenceManager
import com.allatro.mobilesdk.digitalkey.internal.AllatroLockType
import io.reactivex.Completable

class LockSdkDestroyPersisterImpl(context: Context, lockType: AllatroLockType) : LockSdkDestroyPersister {

    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private val key = "com.allatro.destroy.key." + lockType.name.toLowerCase()

    override fun markAsDestroying() {
        // Only the key's presence is read back, so the stored value does not matter.
        sharedPreferences.edit().putString(key, key).apply()
    }

    override fun markAsDestroyed(): Completable {
        return Completable.fromAction {
            sharedPreferences.edit().remove(key).apply()
        }
    }

    override fun shouldBeDestroyed(): Boolean {
        return sharedPreferences.contains(key)
    }
}
