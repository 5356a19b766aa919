/*
 * Exposes one reservation's key as an Rx digital key whose scan stream emits unlock results.
 * startScanning first asks KeyManager for the key by reservation id and only after that emission
 * switches to the SDK scan for the external reservation id. A NoSuchElementException from anywhere
 * upstream is turned into a single UNLOCK_FAIL_KEY_REVOKED instead of an error. The SDK scan is
 * stopped whenever the upstream terminates or is disposed.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.UnlockResult
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKey
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx
import io.reactivex.Observable
import io.reactivex.functions.Function

class DormakabaDigitalKey(
    private val allatroKey: AllatroKey,
    private val externalReservationId: String,
    private val dormakabaSdkWrapper: DormakabaSdkWrapper,
    private val keyManager: KeyManager,
    private val logger: Logger
) : DigitalKeyWithRx {

    /**
     * switchMap cancels a running scan if the key source emits again. The doFinally blocks run on
     * complete, error or dispose, so stopScanning is called however scanning ends.
     */
    override fun startScanning(): Observable<UnlockResult> =
        keyManager.getKey(allatroKey.reservationId)
            .toObservable()
            .switchMap { proceedScanning() }
            .doOnSubscribe { logger.debug("Start Dormakaba lock scanning") }
            .doFinally { logger.debug("Stop Dormakaba lock scanning") }
            .doFinally { dormakabaSdkWrapper.stopScanning(externalReservationId) }
            .doOnNext { openingStatus ->
                logger.debug("Dormakaba key opening status: '$openingStatus'")
            }
            .onErrorResumeNext(Function<Throwable, Observable<UnlockResult>> { error ->
                if (error is NoSuchElementException) {
                    // A missing key is reported as revoked, and the stream then completes
                    // normally.
                    Observable.just(UnlockResult.UNLOCK_FAIL_KEY_REVOKED)
                } else {
                    // Any other error still ends the stream with an error.
                    throw error
                }
            })

    /**
     * The when must cover every OpeningResult, here SUCCESS and FAILURE, because it is used as an
     * expression.
     */
    private fun proceedScanning(): Observable<UnlockResult> =
        dormakabaSdkWrapper.startScanning(externalReservationId)
            .map { openingResult ->
                when (openingResult) {
                    OpeningResult.SUCCESS -> UnlockResult.UNLOCK_SUCCESS
                    OpeningResult.FAILURE -> UnlockResult.UNLOCK_FAIL
                }
            }
}
