package com.allatro.mobilesdk.digitalkey.internal.persistence

import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKey
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroReservation
import com.allatro.mobilesdk.digitalkey.internal.model.SdkInternalAppInstall
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/** The keys saved on this phone, one per reservation. */
interface KeyManager {
    fun getKey(reservationId: String): Maybe<AllatroKey>

    fun hasKey(reservationId: String): Observable<Boolean>

    fun updateKeyStatus(reservationId: String): Completable

    fun saveKey(key: AllatroKey): Completable

    fun removeKey(reservationId: String): Completable

    fun removeAllKeys(): Completable
}

/** Encrypted key-value store for key material. */
interface Keystore {
    fun put(key: String, value: String)

    fun get(key: String): String?

    fun remove(key: String)

    fun clear()
}

interface AppInstallPersister {
    fun getAppInstall(): SdkInternalAppInstall

    fun setAppInstall(appInstall: SdkInternalAppInstall)
}

interface ReservationManager {
    fun getReservation(reservationId: String): Single<AllatroReservation>

    fun removeAllReservations(): Completable
}

/** Remembers per lock type that its vendor SDK is being destroyed. */
interface LockSdkDestroyPersister {
    fun markAsDestroying()

    fun markAsDestroyed(): Completable

    fun shouldBeDestroyed(): Boolean
}

enum class OperationType { CHECK_IN, CHECK_OUT }

interface MobileCheckInCheckOutStatePersister {
    fun saveTaskState(reservationId: String, state: PersistedState, type: OperationType)

    fun observeTaskState(reservationId: String, type: OperationType): Observable<PersistedState>

    fun removeTaskState(reservationId: String, type: OperationType): Boolean

    fun clear(): Completable
}

/** Stored state of a check-in or check-out operation of a reservation. */
sealed class PersistedState {
    data object NotStarted : PersistedState()

    /** [startTime] in seconds; [taskId] is the backend task polled for the outcome. */
    data class InProgress(val startTime: Long, val taskId: String) : PersistedState()

    data object Completed : PersistedState()

    data object Failed : PersistedState()

    companion object {
        /** Nothing stored yet: the operation has not been started. */
        @JvmField
        val Idle: PersistedState = NotStarted

        /** A cancelled operation is over, as a completed one is. */
        @JvmField
        val Cancelled: PersistedState = Completed
    }
}
