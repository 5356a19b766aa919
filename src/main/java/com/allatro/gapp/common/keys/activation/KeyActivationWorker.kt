/*
 * Runs one key activation for a reservation in the background. It reads the reservation id from
 * the input data, loads the room location data and generates a key for the door lock type,
 * blocking until both finish. Progress goes to WorkManagerWrapper: IN_PROGRESS first, then
 * NOT_STARTED on success or ERROR on failure. An activation attempt is saved after either outcome.
 */
package com.allatro.gapp.common.keys.activation

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.allatro.android.logger.Logger
import com.allatro.android.logger.withReservationId
import com.allatro.android.logger.withTag
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.domain.doorLockType
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.util.toV1Single

class KeyActivationWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    lateinit var reservationsRepo: ReservationsRepo
    lateinit var keyRepo: KeyRepo
    lateinit var activationAttemptsPersister: ActivationsAttemptsPersister
    lateinit var workManagerWrapper: WorkManagerWrapper
    lateinit var baseLogger: Logger

    override fun doWork(): Result {
        // Injection fills every lateinit field, so it must come before any of them is read.
        GuestApplication.componentOf(applicationContext).inject(this)

        // The id is written by buildInputDataForKeyActivation; if it is absent this throws before
        // the try, so no state update and no attempt are saved.
        val reservationId = inputData.getString(RESERVATION_ID_KEY)!!

        val logger = baseLogger.withTag("KeyAutoActivation")

        logger.withReservationId(reservationId).debug("Key activation task started for reservation [$reservationId]")
        workManagerWrapper.updateTaskState(reservationId, WorkManagerWrapper.TaskState.IN_PROGRESS)

        return try {
            // blockingAwait rethrows a failure from either the location lookup or key generation,
            // which sends it to the catch block.
            reservationsRepo.getRoomLocationDataObservable(reservationId)
                    .toV1Single()
                    .toObservable()
                    .flatMapCompletable { locationData ->
                        keyRepo.generateKey(reservationId, locationData.doorLockType())
                                .toV1Single()
                                .ignoreElement()
                    }
                    .blockingAwait()

            logger.debug("Key activation task is finished for reservation [$reservationId]")
            // Success publishes NOT_STARTED rather than a separate finished state.
            workManagerWrapper.updateTaskState(reservationId, WorkManagerWrapper.TaskState.NOT_STARTED)
            Result.success()
        } catch (throwable: Throwable) {
            logger.error("Error during key activation. Context: [reservationId=$reservationId]", throwable)
            // This runs before the finally block saves the attempt, so if no earlier attempt was
            // stored, the wrapper publishes NOT_STARTED instead of ERROR.
            workManagerWrapper.updateTaskState(reservationId, WorkManagerWrapper.TaskState.ERROR)
            Result.failure()
        } finally {
            logger.info("Save key activation attempt for reservation [$reservationId]")
            activationAttemptsPersister.saveAttempt(reservationId)
        }
    }

    companion object {
        fun buildInputDataForKeyActivation(reservationId: String): Data =
                Data.Builder()
                        .putString(RESERVATION_ID_KEY, reservationId)
                        .build()

        /**
         * The same key is used to write the id in the builder and to read it in doWork.
         */
        private const val RESERVATION_ID_KEY = "reservation_id"
    }
}
