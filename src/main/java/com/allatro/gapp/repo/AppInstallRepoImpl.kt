/*
 * Forwards app-install calls to the mobile SDK: each call waits for the Rx SDK instance, then
 * flat-maps it into an FCM token update or an install-id lookup.
 */
package com.allatro.gapp.repo

import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer
import rx.Observable

class AppInstallRepoImpl(
    private val mobileSdkInitializer: AllatroMobileSdkInitializer
): AppInstallRepo {
    override fun updateAppInstallOnServer(
        userId: String,
        newFcmToken: String
    ): Observable<Unit> =
        mobileSdkInitializer.rxSdk().flatMap(FcmTokenUpdater(newFcmToken))

    override fun getSavedAppInstallId(): Observable<String?> = mobileSdkInitializer.rxSdk().flatMap(
        InstallIdMapper
    )
}
