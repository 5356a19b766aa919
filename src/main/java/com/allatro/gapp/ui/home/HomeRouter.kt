package com.allatro.gapp.ui.home

import rx.Observable

/** The home tab's presenter (HomeFragmentPresenter): the current stay at a glance. */
interface HomeRouter {
    val subject: Observable<HomeViewModel>

    fun start()

    fun stop()
}

typealias HomeFragmentPresenter = HomeRouter

/** The current reservation's hotel, guest and room; all null while there is none. */
data class HomeViewModel(val hotelName: String?, val guestName: String?, val room: String?)
