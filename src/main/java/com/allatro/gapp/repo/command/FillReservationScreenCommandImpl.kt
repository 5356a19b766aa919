/*
 * Builds the reservation screen model by combining the brand pack, the current user and the
 * current reservation, where the user and the reservation are each taken from the first emission
 * of their repo streams. The brand pack is looked up from the reservation's affiliate data, so the
 * reservation stream is subscribed twice: once for the brand pack and once directly. A null user
 * fails the stream. An absent reservation yields no model, and the returned observable then emits
 * nothing. The stateless helper classes each expose one shared instance that serves as the Rx
 * function.
 */
package com.allatro.gapp.repo.command

import com.allatro.gapp.domain.BrandPackManifest
import com.allatro.gapp.domain.CurrentReservation
import com.allatro.gapp.domain.AllatroUser
import com.allatro.gapp.domain.ReservationWithFullInfo
import com.allatro.gapp.repo.BrandPackRepo
import com.allatro.gapp.repo.ReservationsRepo
import com.allatro.gapp.repo.UserRepo
import com.allatro.gapp.ui.reservation.home.ReservationFragmentViewModel
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func3

class FillReservationScreenCommandImpl(private val reservationsRepo: ReservationsRepo,
                                       private val userRepo: UserRepo,
                                       private val brandpackRepo: BrandPackRepo) : FillReservationScreenCommand {
    override fun getReservationsScreenModel(): Observable<ReservationFragmentViewModel> {
        // combineLatest emits only after all three sources have emitted; user and reservation take
        // first(), so any further emission comes only from the brand pack stream, producing a new
        // model with the same user and reservation.
        return Observable
                .combineLatest(getBranbpack(),
                        userRepo.getCurrentUser()
                                .first()
                                .doOnNext(UserPresenceValidator.instance),

                        getReservationDetails(),
                        ScreenModelCombiner.instance)
                .flatMap(ScreenModelObservableWrapper.instance)
    }

    private fun getReservationDetails(): Observable<ReservationWithFullInfo?> {
        return reservationsRepo.getCurrentReservationObservable()
                .first()
                .map { it?.let { CurrentReservation.PresentReservation(it) } ?: CurrentReservation.AbsentReservation }
                .map(PresentReservationExtractor.instance)
    }

    private fun getBranbpack(): Observable<BrandPackManifest?> {
        return getReservationDetails().switchMap {
            reservation ->
            reservation?.let {
                brandpackRepo.getBrandPackObservable(it.affiliateData)
            } ?: Observable.just<BrandPackManifest?>(null)
        }
    }

    private class UserPresenceValidator : Action1<AllatroUser?> {
        override fun call(user: AllatroUser?) {
            requireUser(user)
        }

        private fun requireUser(user: AllatroUser?) {
            // Throws IllegalArgumentException inside doOnNext, so a null user terminates the model
            // stream with onError.
            requireNotNull(user, {
                "FillReservationScreenCommandImpl can't work when current user is null"
            })
        }

        companion object {
            val instance = UserPresenceValidator()
        }
    }

    private class PresentReservationExtractor : Func1<CurrentReservation?, ReservationWithFullInfo?> {
        override fun call(reservation: CurrentReservation?): ReservationWithFullInfo? {
            return toPresentReservation(reservation)
        }

        private fun toPresentReservation(reservation: CurrentReservation?): ReservationWithFullInfo? {
            return if (reservation is CurrentReservation.AbsentReservation) {
                null
            } else {
                (reservation as CurrentReservation.PresentReservation).currentReservation
            }
        }

        companion object {
            val instance = PresentReservationExtractor()
        }
    }

    private class ScreenModelCombiner : Func3<BrandPackManifest?, AllatroUser?, ReservationWithFullInfo?, ReservationFragmentViewModel?> {
        override fun call(brandpack: BrandPackManifest?, user: AllatroUser?, reservation: ReservationWithFullInfo?): ReservationFragmentViewModel? {
            return combine(brandpack, user, reservation)
        }

        private fun combine(brandpack: BrandPackManifest?, user: AllatroUser?, reservation: ReservationWithFullInfo?)
                : ReservationFragmentViewModel? {
            // Returns null whenever no reservation is present, whatever the user and brand pack
            // are; a built model always has isLoading set to false.
            return reservation?.let {
                ReservationFragmentViewModel(user = user,
                        reservation = it,
                        brandpack = brandpack,
                        isLoading = false)
            }
        }

        companion object {
            val instance = ScreenModelCombiner()
        }
    }

    private class ScreenModelObservableWrapper : Func1<ReservationFragmentViewModel?, Observable<ReservationFragmentViewModel?>> {
        override fun call(model: ReservationFragmentViewModel?): Observable<ReservationFragmentViewModel?> {
            return toObservable(model)
        }

        private fun toObservable(model: ReservationFragmentViewModel?): Observable<ReservationFragmentViewModel?> {
            return model?.let {
                // A null model becomes an empty observable, so flatMap drops it instead of passing
                // null to subscribers.
                Observable.just(model)
            } ?: Observable.empty()

        }

        companion object {
            val instance = ScreenModelObservableWrapper()
        }
    }

}
