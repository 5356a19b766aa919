package com.allatro.gapp.ui.home

import com.allatro.gapp.domain.DoorLockType
import rx.Observable

/** The main screen's presenter (MainPresenter): which tabs the current reservation offers. */
interface TabRouter {
    val subject: Observable<MainViewModel>

    fun start()

    fun stop()
}

typealias MainPresenter = TabRouter

/**
 * The tabs to show; [doorLockType], [reservationId] and [affiliateId] (its hotel) are the current
 * reservation's, null while there is none.
 */
data class MainViewModel(val tabs: List<HomeTab>, val reservationId: String?, val doorLockType: DoorLockType?,
                         val affiliateId: String? = null)
