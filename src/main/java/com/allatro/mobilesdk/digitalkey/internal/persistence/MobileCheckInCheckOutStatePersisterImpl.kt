/*
 * Stores a task state per reservation and operation type through RxSharedPreferences and the given
 * converter, caching each Preference under a "reservationId,type" key. Observers get the stored
 * value, Idle when nothing is stored, and later changes with repeats dropped. Only finished tasks
 * can be removed, and clear runs when its Completable is subscribed.
 */
package com.allatro.mobilesdk.digitalkey.internal.persistence

import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Completable
import io.reactivex.Observable

class MobileCheckInCheckOutStatePersisterImpl(
    private val rxPreferences: RxSharedPreferences,
    private val converter: GsonPreferenceConverter<PersistedState>
) : MobileCheckInCheckOutStatePersister {

    /**
     * Holds only keys saved or observed through this instance, so removal and clear skip anything
     * stored but not touched here.
     */
    private val keyToPreferenceMap = mutableMapOf<String, Preference<PersistedState>>()

    override fun saveTaskState(reservationId: String, state: PersistedState, type: OperationType) {
        val key = asMapKey(reservationId, type)
        val preference = keyToPreferenceMap.getOrElse(key) {
            rxPreferences.getObject(key, state, converter)
        }
        keyToPreferenceMap[key] = preference
        preference.set(state)
    }

    override fun observeTaskState(reservationId: String, type: OperationType): Observable<PersistedState> {
        val key = asMapKey(reservationId, type)
        val preference = keyToPreferenceMap.getOrPut(key) {
            rxPreferences.getObject(key, PersistedState.Idle, converter)
        }
        return preference.asObservable().distinctUntilChanged()
    }

    override fun removeTaskState(reservationId: String, type: OperationType): Boolean {
        val key = asMapKey(reservationId, type)
        val state = keyToPreferenceMap[key]?.get()
        // A key not cached here gives null, so nothing is deleted and false is returned.
        return if (state == PersistedState.Completed || state == PersistedState.Cancelled) {
            keyToPreferenceMap.remove(key)?.delete()
            true
        } else {
            false
        }
    }

    override fun clear(): Completable {
        return Completable.fromAction {
            keyToPreferenceMap.values.forEach { it.delete() }
            keyToPreferenceMap.clear()
        }
    }

    private fun asMapKey(reservationId: String, operationType: OperationType) = "$reservationId,$operationType"
}
