package com.allatro.gapp.repo.command.opendoor

import com.allatro.gapp.ble.UnlockResult
import rx.Observable

/** Opens the room's KILT lock with the reservation's saved KILT key. */
interface KiltOpenDoorCommand {
    fun openDoor(reservationId: String): Observable<UnlockResult>

    open class GetKeyFailedException : RuntimeException("The KILT key cannot be had")
    class KeyUnavailableException : GetKeyFailedException()
    open class LockNotFoundException : RuntimeException("The KILT lock is not found")
    class KiltNotFoundException : LockNotFoundException()
}

/** How opening the door with a digital key went, and the countdown while it waits. */
sealed class DigitalKeyUnlockResult {
    object DigitalKeyUnlockResultSuccess : DigitalKeyUnlockResult()
    object DigitalKeyUnlockResultFailure : DigitalKeyUnlockResult()
    data class DigitalKeyUnlockResultTimerTick(private val seconds: Int) : DigitalKeyUnlockResult() {
        fun remainingSeconds() = seconds
    }
}
