/*
 * Presenter for the KILT door-unlock screen. It drives the scene through the shared subject:
 * create shows a tap-to-open prompt, and a click resolves the current reservation id, runs the
 * open-door command on the io scheduler, and maps the outcome to an opened or failed scene. Each
 * outcome is also written to archivarius and analytics, and then a return to the tap prompt is
 * scheduled. The subscription is added to the inherited subscriptions.
 */
package com.allatro.gapp.ui.key.injection

import com.allatro.android.logger.Logger
import com.allatro.gapp.ble.UnlockResult
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.command.opendoor.KiltOpenDoorCommand
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ui.key.BaseKeyFragmentPresenter
import com.allatro.gapp.ui.key.DoorOpenedModel
import com.allatro.gapp.ui.key.LockFailedModel
import com.allatro.gapp.ui.key.Message
import com.allatro.gapp.ui.key.OpeningModel
import com.allatro.gapp.ui.key.SceneModel
import com.allatro.gapp.ui.key.UnlockType
import com.allatro.gapp.util.addTo
import logging.AppLog
import rx.schedulers.Schedulers

class KiltKeyFragmentPresenterImpl(
    private val kiltCommand: KiltOpenDoorCommand,
    analytics: Analytics,
    reservationsRepo: ReservationsRepo,
    keyRepo: KeyRepo,
    private val commonArchivarius: Logger,
    private val archivarius: Logger
)
    : BaseKeyFragmentPresenter(
    reservationsRepo, keyRepo, analytics
) {
    /**
     * The key button and the open-lock button start the same flow.
     */
    override fun onKeyBtnClick() = onOpenLockButtonClicked()

    override fun getDoorLockType(): DoorLockType = DoorLockType.KILT

    override fun create() {
        subject.onNext(
            SceneModel(
                message = Message.TAP_TO_OPEN_LOCK,
                unlockType = UnlockType.BLUETOOTH
            )
        )
    }

    fun onOpenLockButtonClicked() {
        // The reservation id is paired with the command result so the result callback can log it
        // next to the outcome.
        getCurrentReservationId()
            .flatMap { reservationId ->
                kiltCommand.openDoor(reservationId).map { result ->
                    result to reservationId
                }
            }
            .doOnSubscribe {
                // Because it sits before subscribeOn, this runs on the io thread when the chain
                // starts, so the searching scene and unlock-start event come before the command
                // runs.
                AppLog.debug("Start Open Door Scenario")
                analytics.trackUnlockStart(DoorLockType.KILT)
                subject.onNext(OpeningModel(Message.SEARCHING_LOCK))
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ (result, reservationId) ->
                if (result == UnlockResult.UNLOCK_SUCCESS) {
                    archivarius.info("Digital key scanning result: [SUCCESS] Context: [keyType=KILT] [reservationId=$reservationId]")
                    // Flushed right after each result line, so the entry is written before the
                    // scene changes.
                    archivarius.flush()

                    subject.onNext(DoorOpenedModel(Message.DOOR_OPENED))
                    trackUnlockSuccess()
                } else {
                    archivarius.info("Digital key scanning result: [FAIL] Context: [keyType=KILT] [reservationId=$reservationId]")
                    archivarius.flush()

                    analytics.trackUnlockFailure(DoorLockType.KILT)

                    // Only DEADBOLT gets its own message; any other non-success result, e.g. a
                    // timeout value, falls to the generic failed message.
                    if (result == UnlockResult.DEADBOLT) {
                        subject.onNext(LockFailedModel(Message.DOOR_OPENING_DEADBOLT))
                    } else {
                        subject.onNext(LockFailedModel(Message.DOOR_OPENING_FAILED))

                    }
                }

                // Both result branches end here, so the screen returns to the tap prompt whatever
                // the outcome.
                schedulerDefaultState(Message.TAP_TO_OPEN_LOCK)
            },
                { e ->
                    archivarius.error("Digital key scanning error. Context: [keyType=KILT]", e)
                    archivarius.flush()

                    // Errors from the chain land here: the two command exceptions get specific
                    // messages, and any other throwable shows DOOR_OPENING_FAILED. Each branch
                    // records exactly one unlock failure.
                    val errorMessage = when (e) {
                        is KiltOpenDoorCommand.GetKeyFailedException -> {
                            analytics.trackUnlockFailure(DoorLockType.KILT)
                            Message.GET_KEY_FAILED
                        }
                        is KiltOpenDoorCommand.LockNotFoundException -> {
                            analytics.trackUnlockFailure(DoorLockType.KILT)
                            Message.LOCK_NOT_FOUND
                        }
                        else -> {
                            analytics.trackUnlockFailure(DoorLockType.KILT)
                            Message.DOOR_OPENING_FAILED
                        }
                    }
                    subject.onNext(LockFailedModel(errorMessage))
                    // This is the same reset as the result path, so another attempt can follow an
                    // error.
                    schedulerDefaultState(Message.TAP_TO_OPEN_LOCK)
                }
            )
            .addTo(subscriptions)
    }
}
