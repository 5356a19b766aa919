package com.allatro.gapp.repo

import com.allatro.gapp.util.toV1
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx
import rx.Observable
import rx.functions.Func1

/**
 * Handles the Rx call to update the new FCM token on the server for the app install.
 */
internal class FcmTokenUpdater(private val newFcmToken: String) : Func1<AllatroMobileSdkWithRx, Observable<Unit>> {
    /**
     * The token is captured at construction, so one instance can be handed to flatMap. It emits
     * whatever the SDK update stream emits, through toV1.
     */
    override fun call(rx: AllatroMobileSdkWithRx): Observable<Unit> {
        return updateToken(rx)
    }

    private fun updateToken(rx: AllatroMobileSdkWithRx): Observable<Unit> = rx.updateFcmToken(newFcmToken).toV1()
}
