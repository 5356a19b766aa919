package com.allatro.gapp.ui.reservation.list

import androidx.annotation.StringRes
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.ui.navigation.NavigationAction
import rx.Observable

/** The guest's reservations of one [type] (current or past); a tapped one becomes the current reservation. */
interface MyReservationsPresenter {
    val subject: Observable<MyReservationsViewModel>
    val navigation: Observable<NavigationAction>
    var type: MyReservationsFragment.Type

    fun load()
    fun refresh()
    fun onReservationClicked(reservation: ReservationWithFullInfo)
    fun shouldShowRoomNumberBeforeCheckIn(): Boolean
    fun unsubscribe()
}

/** The list as it stands: [items] null keep the shown list; [errorRes] 0 when nothing failed. */
data class MyReservationsViewModel(
    val items: List<ReservationWithFullInfo>?,
    val isLoading: Boolean,
    val isRefreshing: Boolean = false,
    @StringRes val errorRes: Int = 0
)
