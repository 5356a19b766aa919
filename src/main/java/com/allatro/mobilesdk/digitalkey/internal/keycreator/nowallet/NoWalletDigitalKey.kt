package com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet

import com.allatro.mobilesdk.digitalkey.UnlockResult
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKey
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class NoWalletDigitalKey(
        private val allatroKey: AllatroKey,
        private val sdkWrapper: NoWalletSdkWrapper,
        private val keyManager: KeyManager
) : DigitalKeyWithRx {

    /**
     * The stored key only gates scanning; sdkWrapper gets the constructor's allatroKey. Any
     * NoSuchElementException, even one raised during scanning, ends the stream with
     * UNLOCK_FAIL_KEY_REVOKED.
     */
    override fun startScanning(): Observable<UnlockResult> =
        keyManager.getKey(allatroKey.reservationId)
                .toObservable()
                .flatMap { proceedScanning(allatroKey) }
                .onErrorResumeNext(ScanErrorMapper)

    private fun proceedScanning(allatroKey: AllatroKey): Observable<UnlockResult> {
        return sdkWrapper.proceedScanning(allatroKey)
    }

    // A key missing from storage is reported as revoked; other errors pass through.
    private object ScanErrorMapper : Function<Throwable, ObservableSource<out UnlockResult>> {

        override fun apply(error: Throwable): ObservableSource<out UnlockResult> = when (error) {
            is NoSuchElementException -> Observable.just(UnlockResult.UNLOCK_FAIL_KEY_REVOKED)
            else -> throw error
        }
    }
}
