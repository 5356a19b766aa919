/*
 * Turns a ready Rx SDK instance into its app-install lookup stream, converted with toV1, for use
 * as a flatMap function.
 */
package com.allatro.gapp.repo

import com.allatro.gapp.util.toV1
import com.allatro.mobilesdk.digitalkey.rx.AllatroMobileSdkWithRx
import rx.Observable
import rx.functions.Func1

internal object InstallIdMapper : Func1<AllatroMobileSdkWithRx, Observable<String>> {
    override fun call(rx: AllatroMobileSdkWithRx): Observable<String> {
        return extractInstallId(rx)
    }

    private fun extractInstallId(rx: AllatroMobileSdkWithRx): Observable<String> = rx.getAppInstall().toV1()
}
