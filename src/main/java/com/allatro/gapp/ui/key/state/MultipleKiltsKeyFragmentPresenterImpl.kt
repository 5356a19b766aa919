package com.allatro.gapp.ui.key.state

import com.allatro.android.logger.Logger
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ble.UnlockResult
import com.allatro.gapp.domain.DoorLockType
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.command.opendoor.KiltOpenDoorCommand
import com.allatro.gapp.repo.command.opendoor.MultipleKiltsOpenDoorCommand
import com.allatro.gapp.repo.key.KeyRepo
import com.allatro.gapp.ui.key.BaseKeyFragmentPresenter
import com.allatro.gapp.ui.key.DoorUnlockedModel
import com.allatro.gapp.ui.key.LoadingModel
import com.allatro.gapp.ui.key.LockFailedModel
import com.allatro.gapp.ui.key.LockModel
import com.allatro.gapp.ui.key.LockState
import com.allatro.gapp.ui.key.LocksFoundModel
import com.allatro.gapp.ui.key.Message
import com.allatro.gapp.ui.key.OpeningModel
import com.allatro.gapp.ui.key.SceneModel
import com.allatro.gapp.ui.key.TimeoutModel
import com.allatro.gapp.ui.key.ToastMessageModel
import com.allatro.gapp.ui.key.UnlockType
import com.allatro.gapp.util.addTo
import rx.schedulers.Schedulers

/** The room has several KILT locks: they are searched, listed, and the one tapped is opened. */
class MultipleKiltsKeyFragmentPresenterImpl(
    private val kiltCommand: MultipleKiltsOpenDoorCommand,
    analytics: Analytics,
    reservationsRepo: ReservationsRepo,
    keyRepo: KeyRepo,
    private val commonArchivarius: Logger,
    private val archivarius: Logger
) : BaseKeyFragmentPresenter(reservationsRepo, keyRepo, analytics) {

    override fun getDoorLockType(): DoorLockType = DoorLockType.MULTIPLE_KILTS

    override fun create() {
        subject.onNext(SceneModel(Message.SEARCHING_LOCK, UnlockType.MULTIPLE_BLUETOOTH))
    }

    override fun start() {
        super.start()
        findLocks()
    }

    override fun onScanningRetryResult(retry: Boolean) {
        super.onScanningRetryResult(retry)
        if (retry) findLocks()
    }

    /** No lock in range asks whether to search again. */
    private fun findLocks() {
        subject.onNext(LoadingModel())
        getCurrentReservationId()
            .flatMap { kiltCommand.findLocks(it) }
            .subscribeOn(Schedulers.io())
            .subscribe({ locks ->
                subject.onNext(LocksFoundModel(locks))
                if (locks.none { it.state == LockState.IN_RANGE }) subject.onNext(TimeoutModel())
            }, { e ->
                archivarius.error("KILT locks search error", e)
                subject.onNext(LockFailedModel(if (e is KiltOpenDoorCommand.GetKeyFailedException) Message.GET_KEY_FAILED else Message.LOCK_NOT_FOUND))
            })
            .addTo(subscriptions)
    }

    override fun onKeyListItemClick(lockModel: LockModel) {
        if (lockModel.state != LockState.IN_RANGE) {
            subject.onNext(ToastMessageModel(Message.LOCK_IS_OUT_OF_RANGE))
            return
        }
        getCurrentReservationId()
            .flatMap { kiltCommand.openDoor(it, lockModel) }
            .doOnSubscribe {
                analytics.trackUnlockStart(DoorLockType.MULTIPLE_KILTS)
                subject.onNext(OpeningModel(Message.DOOR_OPENING, lockModel))
            }
            .subscribeOn(Schedulers.io())
            .subscribe({ result ->
                archivarius.info("Digital key scanning result: [$result] Context: [keyType=MULTIPLE_KILTS] [lock=${lockModel.name}]")
                archivarius.flush()
                if (result == UnlockResult.UNLOCK_SUCCESS) {
                    subject.onNext(DoorUnlockedModel(Message.DOOR_OPENED, lockModel))
                    trackUnlockSuccess()
                } else {
                    analytics.trackUnlockFailure(DoorLockType.MULTIPLE_KILTS)
                    subject.onNext(LockFailedModel(if (result == UnlockResult.DEADBOLT) Message.DOOR_OPENING_DEADBOLT else Message.DOOR_OPENING_FAILED, lockModel))
                }
                schedulerDefaultState(Message.TAP_TO_OPEN_LOCK)
            }, { e ->
                archivarius.error("Digital key scanning error. Context: [keyType=MULTIPLE_KILTS]", e)
                archivarius.flush()
                analytics.trackUnlockFailure(DoorLockType.MULTIPLE_KILTS)
                subject.onNext(LockFailedModel(Message.DOOR_OPENING_FAILED, lockModel))
                schedulerDefaultState(Message.TAP_TO_OPEN_LOCK)
            })
            .addTo(subscriptions)
    }
}
