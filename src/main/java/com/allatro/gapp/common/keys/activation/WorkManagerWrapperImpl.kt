/*
 * Schedules key activation as unique WorkManager jobs and keeps an in-memory state stream for each
 * reservation. The worker pushes states through updateTaskState, and callers read them through
 * observeTaskStatus. Both paths share one relay per reservation, which is created on first use and
 * seeded with NOT_STARTED. States live only in this instance's map and are not restored from
 * WorkManager.
 */
package com.allatro.gapp.common.keys.activation

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.jakewharton.rxrelay2.BehaviorRelay
import com.allatro.android.logger.Logger
import com.allatro.android.logger.withReservationId
import io.reactivex.Observable

class WorkManagerWrapperImpl(
        private val workManager: WorkManager,
        private val activationAttemptsPersister: ActivationsAttemptsPersister,
        private val baseLogger: Logger
) : WorkManagerWrapper {

    /**
     * Holds one relay per reservation id; entries are never removed and are accessed only inside
     * the synchronized lookup.
     */
    private val taskStatuses = HashMap<String, BehaviorRelay<WorkManagerWrapper.TaskState>>()

    private fun getStatusRelayForReservation(reservationId: String): BehaviorRelay<WorkManagerWrapper.TaskState> {
        // The lock stops two concurrent first calls for the same id from creating separate relays,
        // which would split observers from updates.
        synchronized(this) {
            return if (!taskStatuses.containsKey(reservationId)) {
                val taskStatePublisher = BehaviorRelay.create<WorkManagerWrapper.TaskState>()

                taskStatuses[reservationId] = taskStatePublisher
                // BehaviorRelay replays its latest value, so a new subscriber immediately receives
                // NOT_STARTED.
                taskStatePublisher.accept(WorkManagerWrapper.TaskState.NOT_STARTED)

                taskStatePublisher
            } else {
                taskStatuses[reservationId]!!
            }
        }
    }

    override fun updateTaskState(reservationId: String, state: WorkManagerWrapper.TaskState) {
        val stateRelay = getStatusRelayForReservation(reservationId)
        // An ERROR becomes NOT_STARTED while the persister reports no attempt. Example: on the
        // worker's first failure, saveAttempt has not run yet, so observers see NOT_STARTED. A
        // later failure shows ERROR.
        if (state == WorkManagerWrapper.TaskState.ERROR && !activationAttemptsPersister.hasAttempted(reservationId)) {
            stateRelay.accept(WorkManagerWrapper.TaskState.NOT_STARTED)
        } else {
            stateRelay.accept(state)
        }
    }

    override fun observeTaskStatus(reservationId: String): Observable<WorkManagerWrapper.TaskState> =
            getStatusRelayForReservation(reservationId)
                    .distinctUntilChanged()

    override fun startWork(reservationId: String, existingWorkPolicy: ExistingWorkPolicy) {
        // The job waits until a network connection is available.
        val workRequest = OneTimeWorkRequest.Builder(KeyActivationWorker::class.java)
                .setConstraints(
                        Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build()
                )
                .setInputData(KeyActivationWorker.buildInputDataForKeyActivation(reservationId))
                .build()
        val taskName = buildWorkName(reservationId)

        // Because the name is unique per reservation, existingWorkPolicy decides what happens to a
        // pending job for the same reservation.
        workManager
                .enqueueUniqueWork(
                        taskName,
                        existingWorkPolicy,
                        workRequest
                )
                .result

        baseLogger.withReservationId(reservationId)
                .info("Start key activation work with policy [$existingWorkPolicy] and task name [$taskName]")
    }

    /**
     * For example, id "r1" gives the name "key_activation_job_r1".
     */
    private fun buildWorkName(reservationId: String) = "$KEY_ACTIVATION_JOB_PREFIX$reservationId"

    companion object {
        private const val KEY_ACTIVATION_JOB_PREFIX = "key_activation_job_"
    }
}
