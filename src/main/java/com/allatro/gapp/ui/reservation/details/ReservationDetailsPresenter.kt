package com.allatro.gapp.ui.reservation.details

import com.allatro.api.v1.AffiliateData
import com.allatro.api.v1.LocationData
import com.allatro.api.v1.ReservationData
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable

/** The reservation's details: the stay, the hotel, its weather, and the ways to reach or read about it. */
interface ReservationDetailsPresenter {
    fun subject(): Observable<ReservationDetailsScreenModel>
    fun navigation(): Observable<NavigationAction>
    fun setReservation(reservation: ReservationData?)
    fun setAffiliate(affiliate: AffiliateData?)
    fun loadData()
    fun onFolioClick()
    fun onCallClick()
    fun onDirectionsClick()
    fun onTransitClick()
    fun onSiteClick()
    fun onInfoClick()
    fun onEventsClick()
    fun unsubscribe()
}

object LoadingState : ReservationDetailsScreenModel()

class MessageState(private val messageRes: Int) : ReservationDetailsScreenModel() {
    fun messageRes() = messageRes
}

class ReservationLoadedState(private val reservation: ReservationData, private val affiliate: AffiliateData,
                             private val location: LocationData?) : ReservationDetailsScreenModel() {
    fun reservation() = reservation
    fun affiliate() = affiliate
    fun location() = location
}

class InfoNavState(private val visible: Boolean) : ReservationDetailsScreenModel() {
    fun isVisible() = visible
}

class EventsNavState(private val visible: Boolean) : ReservationDetailsScreenModel() {
    fun isVisible() = visible
}

class SiteNavState(private val visible: Boolean) : ReservationDetailsScreenModel() {
    fun isVisible() = visible
}

class FolioButtonState(private val visible: Boolean) : ReservationDetailsScreenModel() {
    fun isVisible() = visible
}
