/*
 * Starts an asynchronous server-side check-in for a reservation and turns the reservation state
 * and the locally persisted check-in state into a stream of check-in states.
 * startReservationCheckIn records the outcome of its initial request in CheckInStatePersister:
 * Scheduled, with the start time and task id, or None on failure. observeReservationState reads
 * that persisted state back, so the two methods communicate only through the persister. While a
 * task is Scheduled, its status is polled every 10 seconds and mapped to progress, success or
 * error. The time elapsed since scheduling decides whether a pending task counts as normal,
 * long-running or timed out.
 */
package com.allatro.gapp.repo.command.checkin

import android.annotation.SuppressLint
import com.allatro.android.logger.Logger
import com.allatro.android.logger.withReservationId
import com.allatro.android.logger.withTag
import com.allatro.api.v1.ApiService as Kcsbase
import com.allatro.api.v1.ReservationState
import com.allatro.api.v1.TaskState
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import org.threeten.bp.Clock
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * The schedulers and clock default to RxJava computation and io schedulers and the system clock.
 * Replacing them changes where polling delays and requests run and which time the durations are
 * measured against.
 */
class CheckInCommandImpl(
    private val reservationStateObserver: ReservationStateObserver,
    private val kcsbase: Kcsbase,
    private val checkInStatePersister: CheckInStatePersister,
    private val logger: Logger,
    private val delayScheduler: Scheduler = Schedulers.computation(),
    private val ioScheduler: Scheduler = Schedulers.io(),
    private val clock: Clock = Clock.systemDefaultZone()
) : CheckInCommand {

    /**
     * Nothing is returned to the caller; the outcome is visible only through the persisted state
     * that observeReservationState reads.
     */
    @SuppressLint("CheckResult")
    override fun startReservationCheckIn(reservationId: String) {
        val log = logger
            .withReservationId(reservationId)
            .withTag("AsyncCheckIn")

        Single
            .fromCallable(Callable {
                log.info("Make async check-in initial request")
                kcsbase.checkinReservationByGuestAsynchronously(reservationId, "")
            })
            .subscribeOn(ioScheduler)
            .subscribe(
                { checkInAsyncResponse ->
                    log.info("Async check-in initial request was successful")
                    // The instant stored here is the base from which observeReservationState
                    // measures the 60 s and 300 s thresholds for a pending task.
                    checkInStatePersister.saveCheckInState(
                        reservationId,
                        CheckInStatePersister.PersistedState.Scheduled(
                            Instant.now(clock),
                            checkInAsyncResponse.data.id
                        )
                    )
                },
                {
                    log.info("Async check-in initial request was failed")
                    // Persisting None means a still-eligible reservation is reported as
                    // CHECK_IN_ERROR by observeReservationState.
                    checkInStatePersister.saveCheckInState(
                        reservationId,
                        CheckInStatePersister.PersistedState.None
                    )
                }
            )
    }

    override fun observeReservationState(reservationId: String): Observable<CheckInCommand.CheckInState> {
        val log = logger
            .withReservationId(reservationId)
            .withTag("AsyncCheckIn")

        // combineLatest emits only after both sources have emitted, then again on every change of
        // either. switchMap drops any running poll and restarts from the newest pair, so a newly
        // persisted Scheduled task replaces the previous poll.
        return Observable
            .combineLatest(
                reservationStateObserver.observeReservationState(reservationId),
                checkInStatePersister.getCheckInState(reservationId)
            ) { reservationState, checkInState ->
                reservationState to checkInState
            }
            .switchMap { (checkInTaskStatus, persistedState) ->
                log.debug("New reservation state ($checkInTaskStatus) or async task state ($persistedState)")

                // This check comes before the persisted state. A reservation that is not RESERVED,
                // or does not allow check-in, yields CAN_NOT_START_CHECK_IN whatever was
                // persisted, and the outer takeUntil then ends the stream.
                if (checkInTaskStatus.reservationState != ReservationState.RESERVED || !checkInTaskStatus.isCheckInAllowed) {
                    log.info("Check-in operation can not be started for this reservation")
                    /*
                    State of the reservation does not allow to start check-in operation.
                     */
                    Observable.just(CheckInCommand.CheckInState.CAN_NOT_START_CHECK_IN)
                } else {
                    when (persistedState) {
                        // None is what startReservationCheckIn persists when its initial request
                        // fails.
                        CheckInStatePersister.PersistedState.None -> {
                            log.info("There was a failed check-in operation")
                            Observable.just(CheckInCommand.CheckInState.CHECK_IN_ERROR)
                        }
                        CheckInStatePersister.PersistedState.Idle -> {
                            log.info("Check-in operation can be started for this reservation but is not started yet")
                            Observable.just(CheckInCommand.CheckInState.CAN_START_CHECK_IN)
                        }
                        is CheckInStatePersister.PersistedState.Scheduled -> {
                            // The first status call runs on the thread that subscribes inside
                            // switchMap. repeatWhen resubscribes 10 seconds after each successful
                            // response, on delayScheduler. Any error from a call or from reading
                            // the status stops the repetition and is replaced by one FAILURE,
                            // which maps to CHECK_IN_ERROR.
                            Single
                                .fromCallable(Callable {
                                    log.info("Make check-in task state polling")
                                    kcsbase.getTaskStatus(persistedState.taskId)
                                })
                                .repeatWhen { completed ->
                                    completed
                                        .delay(10, TimeUnit.SECONDS, delayScheduler)
                                        .doOnNext(Consumer<Any> {
                                            logger.debug("Async check-in state polling delay")
                                        })
                                }
                                .map { it.data.attributes.status }
                                .onErrorResumeNext(Flowable.just(TaskState.FAILURE))
                                .map { taskStatus ->
                                    when (taskStatus) {
                                        TaskState.PENDING,
                                        TaskState.RECEIVED,
                                        TaskState.STARTED,
                                        TaskState.RETRY -> {
                                            // getSeconds truncates, so 59.9 s of elapsed time
                                            // counts as 59.
                                            val checkInDuration = Duration.between(
                                                persistedState.instant,
                                                clock.instant()
                                            )

                                            log.info("Check-in duration: ${checkInDuration.seconds} seconds")

                                            // Example: a task scheduled 90 s ago gives 90, which
                                            // is above 60 but not above 300, so the result is
                                            // CHECK_IN_IS_IN_PROGRESS_FOR_LONG_TIME. At 301 s the
                                            // result is CHECK_IN_ERROR, which stops polling.
                                            // Exactly 300 s or exactly 60 s stays in the lower
                                            // band.
                                            if (checkInDuration.seconds > 300) { // 5 min
                                                log.info("Check-in operation takes too much time - stop polling")
                                                log.flush()
                                                CheckInCommand.CheckInState.CHECK_IN_ERROR
                                            } else if (checkInDuration.seconds > 60) { // 1 min
                                                log.info("Check-in operation is not finished yet and process takes much time")
                                                CheckInCommand.CheckInState.CHECK_IN_IS_IN_PROGRESS_FOR_LONG_TIME
                                            } else {
                                                log.info("Check-in operation is not finished yet")
                                                CheckInCommand.CheckInState.CHECK_IN_IS_IN_PROGRESS
                                            }
                                        }
                                        TaskState.SUCCESS -> {
                                            log.info("Check-in operation is finished successfully")
                                            log.flush()
                                            // Asks the reservation observer to refresh, so that
                                            // the reservation state catches up with the finished
                                            // check-in.
                                            reservationStateObserver.forceReservationUpdate(reservationId)
                                            CheckInCommand.CheckInState.CHECKED_IN
                                        }
                                        TaskState.FAILURE,
                                        TaskState.REVOKED -> {
                                            log.info("Check-in operation failed")
                                            log.flush()
                                            CheckInCommand.CheckInState.CHECK_IN_ERROR
                                        }
                                    }
                                }
                                .toObservable()
                                .takeUntil(Predicate<CheckInCommand.CheckInState> {
                                    // The terminal state is emitted first, then the poll
                                    // completes. Only this inner stream ends on CHECK_IN_ERROR;
                                    // the outer observation continues.
                                    it == CheckInCommand.CheckInState.CHECK_IN_ERROR
                                            || it == CheckInCommand.CheckInState.CHECKED_IN
                                })
                                .doOnComplete(Action {
                                    log.info("Check-in polling is stopped")
                                })
                        }
                    }
                }
            }
            .takeUntil(Predicate<CheckInCommand.CheckInState> {
                // The whole observation ends after emitting CHECKED_IN or CAN_NOT_START_CHECK_IN.
                // CHECK_IN_ERROR and CAN_START_CHECK_IN keep it open, so a later newly persisted
                // state is still picked up. The distinctUntilChanged below drops repeated states,
                // so polling every 10 s only emits when the state changes.
                it == CheckInCommand.CheckInState.CHECKED_IN
                        || it == CheckInCommand.CheckInState.CAN_NOT_START_CHECK_IN
            })
            .distinctUntilChanged()
            .doFinally(Action {
                log.debug("Check-in command state observation is finished")
            })
    }

    companion object {
    }
}
