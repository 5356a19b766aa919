/*
 * Declares the reservation operations, each returning an RxJava Observable except
 * setCurrentReservation and clearOnLogout, which are void. Results mostly come wrapped as
 * ReservationWithFullInfo. Active and archived lists each have a plain getter and a refresh
 * variant.
 */
package com.allatro.gapp.repo;

import com.allatro.api.v1.LocationData;
import com.allatro.api.v1.LocationType;
import com.allatro.api.v1.ReservationData;
import com.allatro.api.v1.folio.Folio;
import com.allatro.gapp.domain.CurrentReservation;
import com.allatro.gapp.domain.ReservationWithFullInfo;

import java.util.List;

import rx.Observable;

public interface ReservationsRepo {

	Observable<List<ReservationWithFullInfo>> getReservationsObservable();

	/**
	 * Takes the raw ReservationData, unlike the check-in and check-out calls, which take and
	 * return the wrapper.
	 */
	Observable<LocationType> getRoomLocationType(ReservationData reservation);

	Observable<ReservationWithFullInfo> checkOutReservation(ReservationWithFullInfo reservation);

	Observable<ReservationWithFullInfo> checkInReservation(ReservationWithFullInfo reservation);

	Observable<ReservationWithFullInfo> getReservationById(String id);


	/**
	 * Needs both the code and the last name and emits a single reservation.
	 */
	Observable<ReservationWithFullInfo> acceptInvitation(final String code,
	                                                     final String lastName);
	void setCurrentReservation(CurrentReservation currentReservation);

	Observable<List<ReservationWithFullInfo>> getArchivedReservationsObservable();

	/**
	 * Keyed by the reservation id string, whereas getRoomLocationType needs the full
	 * ReservationData.
	 */
	Observable<LocationData> getRoomLocationDataObservable(String reservationId);

	Observable<Folio> getFolio(ReservationData reservation);

	Observable<List<ReservationWithFullInfo>> getReservationsObservableRefresh();

	/**
	 * Emits the full-info wrapper, while getCurrentReservation emits the CurrentReservation value
	 * itself.
	 */
	Observable<ReservationWithFullInfo> getCurrentReservationObservable();

	Observable<CurrentReservation> getCurrentReservation();

	Observable<List<ReservationWithFullInfo>> getReservationsObservableRefreshArchived();

	void clearOnLogout();

	Observable<ReservationWithFullInfo> getUpdatedCurrentReservation();
}
