/*
 * Turns a stored key into an Rx digital key. It looks up the key by reservation id, starts
 * scanning with that key's id, and maps each opening status from the trigger to an UnlockResult.
 * Scanning stops when the stream completes, errors or is disposed.
 */
package com.allatro.mobilesdk.digitalkey.assaabloy.internal

import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.UnlockResult
import com.allatro.mobilesdk.digitalkey.internal.model.AllatroKey
import com.allatro.mobilesdk.digitalkey.internal.persistence.KeyManager
import com.allatro.mobilesdk.digitalkey.rx.DigitalKeyWithRx
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import java.util.NoSuchElementException

internal class AssaAbloyDigitalKey(
    private val allatroKey: AllatroKey,
    private val keyManager: KeyManager,
    private val mobileKeysApi: MobileKeysApiWrapper,
    private val openingTrigger: CustomOpeningTrigger,
    private val logger: Logger
) :  DigitalKeyWithRx {

    override fun startScanning(): Observable<UnlockResult> {

        // Results are delivered on the main thread and each one is logged after emission. A
        // missing stored key fails the lookup, which the error handler turns into a revoked
        // result.
        return keyManager.getKey(allatroKey.reservationId)
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .concatMap { key -> proceedScanning(key.keyId) }
            .doFinally(mobileKeysApi::stopScanning)
            .doAfterNext { logger.d("AssaAbloy key opening status: '$it'") }
            .onErrorResumeNext(Function<Throwable, ObservableSource<out UnlockResult>> { error ->
                // A key that is no longer stored has been revoked
                if (error is NoSuchElementException) {
                    // A single revoked result is emitted, then the stream completes.
                    Observable.just(UnlockResult.UNLOCK_FAIL_KEY_REVOKED)
                } else {
                    // Any other error is rethrown, so the subscriber receives it through onError.
                    throw error
                }
            })
    }


    private fun proceedScanning(keyId: String): Observable<UnlockResult> {

        // Scanning begins only when the status stream is subscribed, so it always runs for this
        // key's id.
        return openingTrigger.getCurrentStatus()
            .doOnSubscribe { mobileKeysApi.startScanning(keyId) }
            .map { openingStatus ->
                when (openingStatus) {
                    // Only SUCCESS counts as an unlock; every other status becomes UNLOCK_FAIL.
                    OpeningStatus.SUCCESS -> UnlockResult.UNLOCK_SUCCESS
                    else -> UnlockResult.UNLOCK_FAIL
                }
            }

    }


}
