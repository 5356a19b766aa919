/*
 * Holds a one-way flag: the setter takes no argument, so it can only mark the start-up location
 * permission as asked.
 */
package com.allatro.gapp.repo.command;

public interface PermissionAskRepo {
	boolean isLocationPermissionOnStartAsked();
	void setLocationPermissionOnStartAsked();
}
