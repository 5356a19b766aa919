package com.allatro.gapp.common.keys.activation

import androidx.work.ExistingWorkPolicy
import com.allatro.android.logger.Logger
import com.allatro.android.logger.withReservationId
import io.reactivex.Observable

/** How the reservation screen shows the key's activation. */
enum class ActivationState { ACTIVATED, IN_PROGRESS, NEED_MANUAL_ACTIVATION, ERROR }

/** Starts the key activation of a checked-in reservation, by itself once, or again on request. */
interface KeyActivationManger {
    /** Activates the key in the background unless it is active or was tried already. */
    fun activate(reservationId: String)

    /** Tries the activation again (the guest tapped the key bubble). */
    fun activateManually(reservationId: String)

    fun observeActivationState(reservationId: String): Observable<ActivationState>
}

class ActivationKeysImpl(
    private val workManagerWrapper: WorkManagerWrapper,
    private val activationsAttemptsPersister: ActivationsAttemptsPersister,
    private val keyManager: KeyManager,
    private val logger: Logger
) : KeyActivationManger {

    override fun activate(reservationId: String) {
        if (activationsAttemptsPersister.hasAttempted(reservationId)) {
            logger.withReservationId(reservationId).debug("Key activation was tried already")
            return
        }
        keyManager.isKeyActivated(reservationId).firstElement().filter { !it }
            .subscribe({ workManagerWrapper.startWork(reservationId, ExistingWorkPolicy.KEEP) },
                { logger.withReservationId(reservationId).error("Cannot check the key", it) })
    }

    override fun activateManually(reservationId: String) =
        workManagerWrapper.startWork(reservationId, ExistingWorkPolicy.REPLACE)

    /** The key is looked up again after each run of the activation, which may have brought it. */
    override fun observeActivationState(reservationId: String): Observable<ActivationState> =
        workManagerWrapper.observeTaskStatus(reservationId).switchMap { task ->
            keyManager.isKeyActivated(reservationId).map { activated ->
                when {
                    activated -> ActivationState.ACTIVATED
                    task == WorkManagerWrapper.TaskState.IN_PROGRESS -> ActivationState.IN_PROGRESS
                    task == WorkManagerWrapper.TaskState.ERROR -> ActivationState.ERROR
                    else -> ActivationState.NEED_MANUAL_ACTIVATION
                }
            }
        }
}
