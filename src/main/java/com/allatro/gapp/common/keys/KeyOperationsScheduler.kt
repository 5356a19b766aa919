package com.allatro.gapp.common.keys

import org.threeten.bp.Clock
import org.threeten.bp.Duration
import org.threeten.bp.Instant
import org.threeten.bp.temporal.TemporalAmount

/** Schedules the background operations on keys ([KeyRotateJob] for a KILT key). */
interface KeyOperationsScheduler {
    /** A key that expires at [expiresAt] is rotated within the anticipation time before it expires. */
    fun scheduleKeyRotation(reservationId: String, keyId: String, expiresAt: Instant)
}

class KeyOperationsSchedulerImpl(
    private val keyJobSchedulerWrapper: KeyJobSchedulerWrapper,
    private val anticipationTime: TemporalAmount,
    private val clock: Clock = Clock.systemDefaultZone()
) : KeyOperationsScheduler {

    override fun scheduleKeyRotation(reservationId: String, keyId: String, expiresAt: Instant) {
        val now = clock.instant()
        val start = Duration.between(now, expiresAt.minus(anticipationTime))
        val end = Duration.between(now, expiresAt)
        val time = if (start.isNegative || start.isZero) Now else Window(start.toMillis(), maxOf(end.toMillis(), start.toMillis() + 1))
        keyJobSchedulerWrapper.scheduleIfNotAlreadyScheduled(reservationId, keyId, time, KeyOperation.ROTATE)
    }
}
