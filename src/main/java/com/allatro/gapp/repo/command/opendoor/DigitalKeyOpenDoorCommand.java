/*
 * Opens a door for a reservation id and reports the outcome as an Observable of
 * DigitalKeyUnlockResult.
 */
package com.allatro.gapp.repo.command.opendoor;

import rx.Observable;

public interface DigitalKeyOpenDoorCommand {

	Observable<DigitalKeyUnlockResult> openDoor(String reservationId);
}
