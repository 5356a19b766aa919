/*
 * Schedules key operations as jobs through the job library's JobManager. Each job is tagged with
 * the operation name and carries the reservation and key IDs as extras. Before scheduling, the
 * code scans all existing job requests and treats a job as a duplicate when both IDs and the tag
 * match, so repeated calls for the same triple schedule only once.
 */
package com.allatro.gapp.common.keys

import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import timber.log.Timber

class KeyJobSchedulerWrapperImpl(private val jobManager: JobManager) : KeyJobSchedulerWrapper {

    override fun scheduleIfNotAlreadyScheduled(
        reservationId: String,
        keyId: String,
        scheduleTime: ScheduleTime,
        keyOperation: KeyOperation
    ) {

        val alreadyScheduled = isAlreadyScheduled(reservationId, keyId, keyOperation)

        // IDs are cut to eight characters in log output.
        Timber.d("Try to schedule operation '$keyOperation' for reservation '${stringPreview(reservationId)}' and key '${stringPreview(keyId)}'")

        if (alreadyScheduled) {
            Timber.d("Operation is already scheduled - do nothing")

        } else {
            val builder = JobRequest.Builder(keyOperation.name)
            when (scheduleTime) {
                Now -> builder.startNow()
                is Window -> {
                    // Window jobs require a connected network, and enforcing requirements keeps
                    // the job from running while that condition is unmet.
                    builder.setExecutionWindow(scheduleTime.start, scheduleTime.end)
                    builder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    builder.setRequirementsEnforced(
                        true
                    )
                }
            }

            builder
                .setExtras(KeyOperationsJobCreator.buildArguments(reservationId, keyId))
                .build()
                .schedule()

            Timber.d("Operation scheduled")
        }
    }

    private fun isAlreadyScheduled(reservationId: String, keyId: String, operation: KeyOperation): Boolean = jobManager
        .allJobRequests
        .any { jobRequest ->
            reservationId == jobRequest.extras.getReservationId() &&
                    keyId == jobRequest.extras.getKeyId() &&
                    operation.name == jobRequest.tag
        }
}
