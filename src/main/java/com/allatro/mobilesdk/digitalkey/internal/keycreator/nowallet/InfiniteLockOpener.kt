/*
 * Keeps trying to open a door with a vendor key. A subclass supplies three parts: one opening
 * attempt, a mapping from its vendor result to UnlockResult, and a policy that decides which
 * failures are retried. startScanning chains these on ioScheduler and turns errors that are no
 * longer retried into UNLOCK_FAIL. It then resubscribes to the whole attempt
 * delayForNextOpeningAttempt seconds after each result, so the returned Observable emits one
 * result per attempt and never completes by itself.
 */
package com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.UnlockResult
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Keeps trying to open the lock, repeating each finished attempt after a delay.
 */
abstract class InfiniteLockOpener<VendorKey, VendorOpeningResult>(
    private val delayForNextOpeningAttempt: Long,
    private val ioScheduler: Scheduler
) : NoWalletLockOpener<VendorKey> {

    /**
     * Subscribed anew on each retry and on each repeat.
     */
    abstract fun startOpening(vendorKey: VendorKey, logger: Logger): Single<VendorOpeningResult>

    abstract fun mapUnlockResultFunc(vendorOpeningResult: VendorOpeningResult): UnlockResult

    /**
     * Each item the returned Flowable emits triggers a retry; an error from it stops retrying, and
     * that error is turned into UNLOCK_FAIL.
     */
    abstract fun retryFunction(errors: Flowable<out Throwable>, logger: Logger): Flowable<out Any>

    override fun startScanning(vendorKey: VendorKey, logger: Logger): Observable<UnlockResult> {
        logger.info(message = "Key was found. Trying to open door")
        // The delay counts from each emitted result: with a delay of 5, a result at t=0 starts the
        // next attempt at about t=5 seconds.
        return startOpening(vendorKey, logger)
            .subscribeOn(ioScheduler)

            .doOnSuccess { logger.debug("Opening result: $it") }
            .map { vendorResult ->
                mapUnlockResultFunc(vendorResult)
            }
            .doOnSuccess { logger.debug("Lock result is mapped into \'$it\'") }

            .retryWhen { errors ->
                retryFunction(errors, logger)
                    .doOnNext { logger.debug("Lock opening will be retried") }
                    .doOnError { logger.debug("Lock opening will NOT be retried") }
            }
            .onErrorResumeNext(Single.just(UnlockResult.UNLOCK_FAIL))
            .doOnSuccess { logger.debug("Lock scanning is completed but will be repeated after a delay") }
            .repeatWhen { completed -> completed.delay(delayForNextOpeningAttempt, TimeUnit.SECONDS) }
            .toObservable()

            .doOnNext { result ->
                when (result) {
                    UnlockResult.UNLOCK_SUCCESS -> logger.info(message = "Digital key scanning result: [SUCCESS]")
                    UnlockResult.UNLOCK_FAIL -> logger.info(message = "Digital key scanning result: [FAIL]")
                    UnlockResult.UNLOCK_FAIL_KEY_REVOKED -> logger.info(message = "Digital key scanning result: [REVOKED]")
                }
            }
            .doOnError { logger.error(message = "Digital key scanning error.") }
    }
}
