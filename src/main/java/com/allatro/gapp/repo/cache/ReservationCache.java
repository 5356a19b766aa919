/*
 * Declares a cache for reservations: active and archived lists, the current reservation,
 * per-reservation digital-key and checkout flags, and locations. Writes are plain void calls,
 * while most reads come back as rx Observables that callers subscribe to. What the cache holds and
 * when it emits is up to each implementation.
 */
package com.allatro.gapp.repo.cache;

import com.allatro.api.v1.LocationData;
import com.allatro.gapp.domain.CurrentReservation;
import com.allatro.gapp.domain.ReservationWithFullInfo;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import rx.Observable;

public interface ReservationCache {

	void clear();

	/**
	 * The Function0 callback returns Unit, so it passes no data back; it only signals that the
	 * current reservation's state changed.
	 */
	void saveActiveReservations(List<ReservationWithFullInfo> reservations,
								Function0<Unit> onCurrentReservationStateChanged);

	void saveArchivedReservations(List<ReservationWithFullInfo> reservations);

	void saveReservation(ReservationWithFullInfo reservation, Function0<Unit> onCurrentReservationStateChanged);

	Observable<List<ReservationWithFullInfo>> getActiveReservations();

	Observable<List<ReservationWithFullInfo>> getArchivedReservations();

	Observable<CurrentReservation> getCurrentReservation();

    void setCurrentReservation(CurrentReservation currentReservation);

    void setUserOpenedDigitalKey(String reservationId, boolean opened);

    void setCheckoutInProgress(String reservationId, boolean inProgress);

    Observable<Boolean> isCheckoutInProgress(String reservationId);

    /**
     * Unlike isCheckoutInProgress, this returns a plain boolean at once rather than an Observable.
     */
    boolean isUserOpenedDigitalKey(String reservationId);

    void saveLocation(LocationData location);

    Observable<LocationData> getFirstLocation(String reservationId);

}
