package com.allatro.gapp.ui.reservation.accept

import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable
import rx.subjects.Subject

/** Adds a reservation by its invitation code, and the guest's last name when the server asks for it. */
interface AcceptInvitationPresenter {
    val subject: Subject<AcceptInvitationModel, AcceptInvitationModel>
    val navigation: Subject<NavigationAction, NavigationAction>

    fun viewModels(): Observable<AcceptInvitationModel> = subject
    fun navigationActions(): Observable<NavigationAction> = navigation

    fun start()
    fun onCodeChanged(code: String)
    fun onLastNameChanged(lastName: String)
    fun submit(code: String, lastName: String)
    fun cancel()
    fun unsubscribe()
}

enum class MessageType { INVITATION_ACCEPTED, INVITATION_NOT_FOUND, ENTER_VALID_CODE, NO_INTERNET }
