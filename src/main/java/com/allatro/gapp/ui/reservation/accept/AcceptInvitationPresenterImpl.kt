/*
 * Drives the invitation-accept screen by pushing view models into `subject` while the view calls
 * in with text changes and submits. `start` records whether a current reservation exists. `submit`
 * checks the code length, then asks the repo to accept the invitation on the io scheduler. A
 * success emits the accepted message and a reset entry state; a failure emits a state chosen by
 * exception type. A `NetworkException` turns on last-name mode, so the next submit also sends the
 * last name. `cancel` and `unsubscribe` end that mode or report it, and `unsubscribe` drops
 * pending work.
 */
package com.allatro.gapp.ui.reservation.accept

import logging.AppLog
import com.allatro.gapp.domain.NetworkException
import com.allatro.gapp.domain.NotFoundException
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.command.ReservationChangedCommand
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.util.addTo
import rx.schedulers.Schedulers
import rx.subjects.Subject
import rx.subscriptions.CompositeSubscription

class AcceptInvitationPresenterImpl
(
        private val reservationsRepo: ReservationsRepo,
        val invitationAcceptedCommand: ReservationChangedCommand,
        val analytics: Analytics
) : AcceptInvitationPresenter {

    override val subject: Subject<AcceptInvitationModel, AcceptInvitationModel> = createViewSubject()
    override val navigation: Subject<NavigationAction, NavigationAction> = createNavigationSubject()
    private val subscriptions = CompositeSubscription()
    // Holds the last submitted code so `cancel` and `unsubscribe` can report it. It stays empty
    // until the first submit.
    private var code = ""

    // becomes true once accepting the invitation requires the guest's last name as well
    private var lastNameEnterMode = false

    override fun start() {
        val sub = reservationsRepo.currentReservation
                .subscribe(
                        { analytics.trackNoReservation(it == null) },
                        { analytics.trackNoReservation(true) })
        sub.addTo(subscriptions)
    }

    override fun onCodeChanged(code: String) {
        // Whitespace-only input such as "   " trims to empty and keeps submit disabled.
        subject.onNext(SubmitBtnEnabled(code.trim().isNotEmpty()))
    }

    override fun onLastNameChanged(lastName: String) {
        // Last-name edits only toggle the button once last-name mode is on.
        if (lastNameEnterMode) {
            subject.onNext(SubmitBtnEnabled(lastName.trim().isNotEmpty()))
        }
    }

    override fun submit(code: String, lastName: String) {
        this.code = code
        analytics.trackSubmit()

        if (isCodeValid(code)) {
            // Outside last-name mode the repo gets null, so only the code is sent.
            val lname = if (lastNameEnterMode) lastName else null

            val sub = reservationsRepo.acceptInvitation(code, lname)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { subject.onNext(LoadingModel) }
                    .subscribe({

                        if (lastNameEnterMode) {
                            analytics.trackAccepted(code, lastName)
                        } else {
                            analytics.trackAcceptedWithCode(code)
                        }

                        // Clearing the flag makes the next submit start again in code-only mode.
                        this.lastNameEnterMode = false

                        subject.onNext(MessageModel(MessageType.INVITATION_ACCEPTED))
                        subject.onNext(EnterCodeModel(true))
                        invitationAcceptedCommand.onReservationChanged(it)
                    }, {
                        if (lastNameEnterMode) {
                            analytics.trackFailedWithLastName(code, lastName)
                        } else {
                            analytics.trackFailed(code)
                        }

                        if (it is NotFoundException) {

                            // A not-found result after a last name was supplied leads to the help
                            // desk dialog instead of the plain not-found message.
                            if (lastNameEnterMode) {
                                subject.onNext(ShowHelpDeskDialogModel())
                            } else {
                                subject.onNext(MessageModel(MessageType.INVITATION_NOT_FOUND))
                            }
                        } else if (it is NetworkException) {
                            // From here on, `submit` passes the last name and `onLastNameChanged`
                            // controls the button.
                            lastNameEnterMode = true
                            subject.onNext(EnterLastNameModel)
                        } else {
                            AppLog.log(it)
                            subject.onNext(MessageModel(MessageType.NO_INTERNET))
                        }
                    })
            // Stored so that `unsubscribe` can drop a request still in flight.
            sub.addTo(subscriptions)
        } else {
            subject.onNext(MessageModel(MessageType.ENTER_VALID_CODE))
        }
    }

    override fun cancel() {
        analytics.trackCancel(code)
        lastNameEnterMode = false
        subject.onNext(EnterCodeModel(false))
    }

    // The check needs more than five characters and does not trim. "ABC123" passes, while "ABC12"
    // gets `ENTER_VALID_CODE`.
    private fun isCodeValid(code: String) = code.length > 5

    override fun unsubscribe() {
        // Leaving during the last-name step is tracked as a cancel with the stored code.
        if (lastNameEnterMode) {
            analytics.trackCancel(code)
        } else  {
            analytics.trackDismiss()
        }
        // `clear` unsubscribes the pending work but leaves the composite usable for a later
        // `start` or `submit`.
        subscriptions.clear()
    }
}
