package com.allatro.gapp.ui.folio

import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable

/** The folio of the current reservation: its charges to accept, then the check-out with the folio e-mailed. */
interface FolioPresenter {
    fun viewModelStream(): Observable<FolioViewModel>
    fun navigationStream(): Observable<NavigationAction>
    fun start(showAcceptButton: Boolean)
    fun acceptCharges()
    fun sendEmail(email: String, sendEmail: Boolean)
    fun unsubscribe()
}
