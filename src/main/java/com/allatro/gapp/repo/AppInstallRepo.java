/*
 * Declares reactive access to a saved app install id and to its server update.
 */
package com.allatro.gapp.repo;

import kotlin.Unit;
import rx.Observable;

public interface AppInstallRepo {
	Observable<String> getSavedAppInstallId();

	/**
	 * Emits kotlin Unit, so subscribers learn only of completion or failure, never a result value.
	 */
	Observable<Unit> updateAppInstallOnServer(String userId, String newFcmToken);
}
