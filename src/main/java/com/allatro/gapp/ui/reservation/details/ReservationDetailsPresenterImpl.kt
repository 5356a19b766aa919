package com.allatro.gapp.ui.reservation.details

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.allatro.android.guestapp.tuckhotel.R
import com.allatro.api.v1.AffiliateData
import com.allatro.api.v1.ReservationData
import com.allatro.api.v1.ReservationState
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.domain.MapNavigationManager
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.WeatherRepo
import com.allatro.gapp.repo.command.WebViewIndexPathCommand
import com.allatro.gapp.ui.compendium.CompendiumActivity
import com.allatro.gapp.ui.compendium.EventsActivity
import com.allatro.gapp.ui.createNavigationSubject
import com.allatro.gapp.ui.createViewSubject
import com.allatro.gapp.ui.folio.FolioActivity
import com.allatro.gapp.ui.navigation.ActivityNavigation
import com.allatro.gapp.ui.navigation.IntentNavigation
import com.allatro.gapp.ui.navigation.NavigationAction
import com.allatro.gapp.util.addTo
import logging.AppLog
import rx.Observable
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ReservationDetailsPresenterImpl(
    private val reservationsRepo: ReservationsRepo,
    private val weatherRepo: WeatherRepo,
    private val compendiumCommand: WebViewIndexPathCommand,
    private val eventsCommand: WebViewIndexPathCommand,
    private val analytics: Analytics,
    private val mapNavigationManager: MapNavigationManager,
    private val behaviorConfig: BehaviorConfig
) : ReservationDetailsPresenter {

    private val subject = createViewSubject<ReservationDetailsScreenModel>()
    private val navigation = createNavigationSubject<NavigationAction>()
    private val subscriptions = CompositeSubscription()
    private var reservation: ReservationData? = null
    private var affiliate: AffiliateData? = null

    override fun subject(): Observable<ReservationDetailsScreenModel> = subject

    override fun navigation(): Observable<NavigationAction> = navigation

    override fun setReservation(reservation: ReservationData?) {
        this.reservation = reservation
    }

    override fun setAffiliate(affiliate: AffiliateData?) {
        this.affiliate = affiliate
    }

    /** The given reservation, or else the current one; then which of its pages exist, and the hotel's weather. */
    override fun loadData() {
        analytics.screenReservationDetails()
        subject.onNext(LoadingState)
        val given = reservation
        val source = if (given != null) reservationsRepo.getReservationById(given.id) else reservationsRepo.currentReservationObservable.first()
        source.subscribeOn(Schedulers.io())
            .subscribe({ show(it) }, {
                AppLog.log(it)
                subject.onNext(MessageState(R.string.no_internet_message))
            })
            .addTo(subscriptions)
    }

    private fun show(data: ReservationWithFullInfo) {
        reservation = data.reservationData
        affiliate = data.affiliateData
        val attributes = data.affiliateData.attributes
        val state = data.reservationData.attributes.state
        subject.onNext(ReservationLoadedState(data.reservationData, data.affiliateData, data.locationData))
        subject.onNext(SiteNavState(!attributes.website.isNullOrEmpty()))
        subject.onNext(FolioButtonState(data.reservationData.meta?.folioDetailsUrl != null
            && (state == ReservationState.CHECKED_IN || state == ReservationState.CHECKED_OUT)))
        pageExists(compendiumCommand, data.affiliateData.id) { subject.onNext(InfoNavState(it)) }
        pageExists(eventsCommand, data.affiliateData.id) { subject.onNext(EventsNavState(it)) }
        weatherRepo.getWeather(attributes.config?.useMetricSystem?.toBoolean() ?: false)
            .subscribeOn(Schedulers.io())
            .subscribe({ subject.onNext(it) }, { AppLog.log(it) })
            .addTo(subscriptions)
    }

    private fun pageExists(command: WebViewIndexPathCommand, affiliateId: String, visible: (Boolean) -> Unit) {
        command.getHtmlBaseDir(affiliateId)
            .subscribeOn(Schedulers.io())
            .subscribe({ visible(it.exists()) }, { visible(false) })
            .addTo(subscriptions)
    }

    override fun onFolioClick() {
        navigation.onNext(ActivityNavigation(FolioActivity::class.java))
    }

    override fun onCallClick() {
        analytics.eventReservationDetailsCall()
        affiliate?.attributes?.phone?.let { navigation.onNext(IntentNavigation(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")))) }
    }

    override fun onDirectionsClick() {
        analytics.eventReservationDetailsDirections()
        navigateToHotel("d")
    }

    override fun onTransitClick() {
        analytics.eventReservationDetailsTransit()
        navigateToHotel("r")
    }

    /** Directions to the hotel's position in the maps app: "d" driving, "r" public transit. */
    private fun navigateToHotel(mode: String) {
        val config = affiliate?.attributes?.config ?: return
        val lat = config.latitude?.toDoubleOrNull() ?: return
        val lon = config.longitude?.toDoubleOrNull() ?: return
        navigation.onNext(IntentNavigation(mapNavigationManager.createNavigationIntent(lat, lon, mode)))
    }

    override fun onSiteClick() {
        analytics.eventReservationDetailsWeb()
        affiliate?.attributes?.website?.let { navigation.onNext(IntentNavigation(Intent(Intent.ACTION_VIEW, Uri.parse(it)))) }
    }

    override fun onInfoClick() = openHotelPages(CompendiumActivity::class.java)

    override fun onEventsClick() = openHotelPages(EventsActivity::class.java)

    /** The hotel's offline pages, opened for its affiliate as a deep link opens them. */
    private fun openHotelPages(screen: Class<*>) {
        val affiliateId = affiliate?.id ?: return
        navigation.onNext(ActivityNavigation(screen, Bundle().apply { putString("affiliate_id_key", affiliateId) }))
    }

    override fun unsubscribe() {
        subscriptions.clear()
    }
}
