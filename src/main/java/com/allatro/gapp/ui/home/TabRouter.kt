package com.allatro.gapp.ui.home

import com.allatro.gapp.domain.DoorLockType
import rx.Observable

/** The main screen's presenter (MainPresenter): which tabs the current reservation offers. */
interface TabRouter {
    val subject: Observable<MainViewModel>

    /** Offers the tabs; a tapped push's [pushReservationId] switches to its stay first. */
    fun start(pushReservationId: String?)

    /** True only the first time: the location permission is asked once, at the start. */
    fun askLocationPermissionOnStart(): Boolean

    fun stop()
}

typealias MainPresenter = TabRouter

/**
 * The tabs to show; [doorLockType], [reservationId] and [affiliateId] (its hotel) are the current
 * reservation's, null while there is none; [noConnection]: it could not be loaded for want of one.
 */
data class MainViewModel(val tabs: List<HomeTab>, val reservationId: String?, val doorLockType: DoorLockType?,
                         val affiliateId: String? = null, val noConnection: Boolean = false)
