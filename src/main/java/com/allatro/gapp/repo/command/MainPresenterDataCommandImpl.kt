/*
 * Streams the door lock type of the current reservation's room together with the reservation's
 * state, rebuilt whenever the current reservation changes.
 */
package com.allatro.gapp.repo.command

import com.allatro.gapp.common.config.BehaviorConfig
import com.allatro.gapp.domain.doorLockType
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.TokenRepo
import com.allatro.gapp.repo.UserRepo
import rx.Observable

class MainPresenterDataCommandImpl(
        val tokenRepo: TokenRepo,
        val userRepo: UserRepo,
        val reservationsRepo: ReservationsRepo,
        val behaviorConfig: BehaviorConfig
) : MainPresenterDataCommand {
    override fun getData(): Observable<MainPresenterDataCommand.MainPresenterData> =
            reservationsRepo.getCurrentReservationObservable()
                    .map {
                        // Throwing inside map ends the stream with NoReservationException as its
                        // error, so after a null value subscribers get no further reservations.
                        if (it == null) throw MainPresenterDataCommand.NoReservationException()
                        else it
                    }
                    .switchMap {
                        val reservationData = it.reservationData

                        reservationsRepo.getRoomLocationDataObservable(reservationData.id)
                                .map { location ->
                                    val doorLockType = location.doorLockType()
                                    val clearingState = reservationData.attributes.state
                                    MainPresenterDataCommand.MainPresenterData(doorLockType, clearingState)
                                }
                    }
}
