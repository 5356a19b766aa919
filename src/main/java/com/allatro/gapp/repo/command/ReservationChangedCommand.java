/*
 * A hook that receives a changed reservation with its full info and returns nothing.
 */
package com.allatro.gapp.repo.command;

import com.allatro.gapp.domain.ReservationWithFullInfo;

public interface ReservationChangedCommand {

	void onReservationChanged(ReservationWithFullInfo reservation);
}
