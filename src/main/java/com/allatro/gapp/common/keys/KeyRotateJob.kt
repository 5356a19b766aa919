/*
 * Runs a scheduled key rotation. It reads both IDs from the job extras, injects dependencies from
 * the application component, then waits for the key repository's rotation stream to emit. The
 * outcome is logged and the logger flushed before SUCCESS or FAILURE is returned.
 */
package com.allatro.gapp.common.keys

import com.evernote.android.job.Job
import com.allatro.android.logger.Logger
import com.allatro.gapp.GuestApplication
import com.allatro.gapp.repo.key.KeyRepo
import javax.inject.Inject

class KeyRotateJob : Job() {

    @Inject
    lateinit var keyRepo: KeyRepo

    @Inject
    lateinit var logger: Logger

    override fun onRunJob(params: Job.Params): Job.Result {
        val extras = params.extras

        val reservationId = extras.getReservationId()
        val keyId = extras.getKeyId()

        // Missing IDs throw here instead of returning FAILURE, and this check happens before
        // injection.
        if (reservationId == null || keyId == null) {
            throw IllegalArgumentException("Reservation ID and key ID must be passed")
        }

        GuestApplication.componentOf(context).inject(this)

        logger.info("Key rotation job started with parameters reservationId='${stringPreview(reservationId)}', keyId='${stringPreview(keyId)}'")

        return try {
            // toBlocking().first() holds the job thread until the first item arrives; an empty
            // stream throws, which ends the job as FAILURE.
            keyRepo.rotateKiltKey(reservationId, keyId).toBlocking().first()
            logger.info("Key rotation job successfully finished for reservation '${stringPreview(reservationId)}' and key '${stringPreview(keyId)}'")
            logger.flush()
            Job.Result.SUCCESS
        } catch (e: Exception) {
            logger.error("Key rotation job finished with error for reservation '${stringPreview(reservationId)}' and key '${stringPreview(keyId)}'", e)
            logger.flush()
            Job.Result.FAILURE
        }
    }
}
