package com.allatro.gapp.ui.reservation.home

import com.allatro.gapp.domain.Bubble
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable

/** The current stay's screen: the reservation, its bubbles (check-in, check-out, messages) and the key button. */
interface ReservationFragmentPresenter {
    fun viewModels(): Observable<ReservationFragmentViewModel>
    fun navigationActions(): Observable<NavigationAction>
    fun loadReservation()
    fun start()
    fun refresh()
    fun stop()
    fun unsubscribe()
    fun onBubbleEvent(bubble: Bubble, event: BubbleEvent)
    fun onActivateKeyClicked()
    fun onDigitalKeyClicked()
    fun onAcceptClicked()
    fun onTermsClicked()
}

/** What the guest did with a bubble: tapped it, or closed it with its cross. */
enum class BubbleEvent { CLICK, CLOSE }
