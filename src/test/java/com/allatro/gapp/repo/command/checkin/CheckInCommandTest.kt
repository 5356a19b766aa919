package com.allatro.gapp.repo.command.checkin

import androidx.room.Room
import com.allatro.android.logger.AllatroLogContext
import com.allatro.gapp.Backend
import com.allatro.gapp.common.db.GuestAppRoomDb
import com.allatro.gapp.repo.command.checkin.CheckInCommand.CheckInState.CAN_NOT_START_CHECK_IN
import com.allatro.gapp.repo.command.checkin.CheckInCommand.CheckInState.CAN_START_CHECK_IN
import com.allatro.gapp.repo.command.checkin.CheckInCommand.CheckInState.CHECKED_IN
import com.allatro.gapp.repo.command.checkin.CheckInCommand.CheckInState.CHECK_IN_ERROR
import com.allatro.gapp.repo.command.checkin.CheckInCommand.CheckInState.CHECK_IN_IS_IN_PROGRESS
import com.allatro.gapp.repo.command.checkin.CheckInCommand.CheckInState.CHECK_IN_IS_IN_PROGRESS_FOR_LONG_TIME
import com.allatro.gapp.repo.command.checkin.db.CheckInStatePersisterImpl
import com.allatro.gapp.repo.realmCache
import com.allatro.gapp.repo.reservationsRepo
import com.allatro.gapp.util.logging.MobileSdkLogWriter
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Clock
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import java.util.concurrent.TimeUnit

/** J14: the guest's check-in, started as a task on the server and polled until it ends. */
@RunWith(RobolectricTestRunner::class)
class CheckInCommandTest {
    private class MovingClock(var now: Instant) : Clock() {
        override fun instant() = now
        override fun getZone(): ZoneId = ZoneOffset.UTC
        override fun withZone(zone: ZoneId?) = this
    }

    private val clock = MovingClock(Instant.parse("2026-05-01T10:00:00Z"))
    private val backend = Backend().signIn()
    private val delays = TestScheduler()
    private val db = Room.inMemoryDatabaseBuilder(backend.context, GuestAppRoomDb::class.java).allowMainThreadQueries().build()
    private val logger = AllatroLogContext("test", MobileSdkLogWriter())
    private val command = CheckInCommandImpl(ReservationStateObserverImpl(reservationsRepo(backend, realmCache()), logger),
        backend.api, CheckInStatePersisterImpl(db.getCheckInDao()), logger, delays, Schedulers.trampoline(), clock)

    @After
    fun stop() {
        db.close()
        backend.close()
    }

    private val persister = CheckInStatePersisterImpl(db.getCheckInDao())

    /** The first [total] states; the polling delays pass as they are waited for. */
    private fun states(reservationId: String, total: Int, start: () -> Unit = {}): List<CheckInCommand.CheckInState> {
        val states = command.observeReservationState(reservationId).test()
        states.awaitCount(1)
        start()
        states.awaitCount(total, { delays.advanceTimeBy(10, TimeUnit.SECONDS); Thread.sleep(10) }, 20000)
        return states.values()
    }

    /** A check-in started [secondsAgo] before this start of the app. */
    private fun startedEarlier(reservationId: String, secondsAgo: Long) = persister.saveCheckInState(reservationId,
        CheckInStatePersister.PersistedState.Scheduled(clock.now.minusSeconds(secondsAgo),
            backend.api.checkinReservationByGuestAsynchronously(reservationId, "").data.id))

    @Test
    fun checkInIsPolledUntilItSucceeds() = assertEquals(listOf(CAN_START_CHECK_IN, CHECK_IN_IS_IN_PROGRESS, CHECKED_IN),
        states("2e500000-0000-4000-8000-000000000002", 3) { command.startReservationCheckIn("2e500000-0000-4000-8000-000000000002") })

    @Test
    fun slowCheckInIsReportedThenItsFailure() {
        // The server fails a check-in into a reservation without a room.
        startedEarlier("2e500000-0000-4000-8000-000000000003", 90)
        assertEquals(listOf(CHECK_IN_IS_IN_PROGRESS_FOR_LONG_TIME, CHECK_IN_ERROR), states("2e500000-0000-4000-8000-000000000003", 2))
    }

    @Test
    fun stalledCheckInIsAnErrorAndCheckedInCannotStart() {
        startedEarlier("2e500000-0000-4000-8000-000000000002", 301)
        assertEquals(listOf(CHECK_IN_ERROR), states("2e500000-0000-4000-8000-000000000002", 1))
        assertEquals(listOf(CAN_NOT_START_CHECK_IN), states("2e500000-0000-4000-8000-000000000001", 1))
    }
}
