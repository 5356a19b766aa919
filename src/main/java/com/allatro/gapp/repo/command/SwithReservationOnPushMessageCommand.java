/*
 * Switches reservation by id; the Observable's Object type tells callers nothing about what it
 * emits.
 */
package com.allatro.gapp.repo.command;

import rx.Observable;

public interface SwithReservationOnPushMessageCommand {
	Observable<Object> switchReservation(String reservationId);
}
