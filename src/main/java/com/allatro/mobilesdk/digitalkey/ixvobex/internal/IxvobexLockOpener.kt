/*
 * Opens an Ixvobex lock with a vendor key and turns the vendor result into an UnlockResult.
 * startOpening wraps the listener callbacks of LockManager.openLock in a Single, so a failure
 * arrives as FailedToOpenLockException carrying the vendor result. retryFunction maps scan
 * timeouts to an emitted item and every other error to an error. The superclass is built with 1
 * and the given scheduler, which defaults to Schedulers.io().
 */
package com.allatro.mobilesdk.digitalkey.ixvobex.internal

import com.ixvobex.smartphone_key.LockManager
import com.ixvobex.smartphone_key.OpenResult
import com.ixvobex.smartphone_key.listeners.LockListener
import com.ixvobex.smartphone_key.net.model.IxvobexKey
import com.ixvobex.smartphone_key.receiver.LockResult
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.UnlockResult
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.InfiniteLockOpener
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class IxvobexLockOpener(
        private val lockManager: LockManager,
        ioScheduler: Scheduler = Schedulers.io()) :
        InfiniteLockOpener<IxvobexKey, LockResult>(1, ioScheduler) {
    /**
     * Only DOORS_OPEN_SUCCESS counts as success; every other LockResult maps to UNLOCK_FAIL.
     */
    override fun mapUnlockResultFunc(vendorOpeningResult: LockResult): UnlockResult {
        return if (vendorOpeningResult == LockResult.DOORS_OPEN_SUCCESS) {
            UnlockResult.UNLOCK_SUCCESS
        } else {
            UnlockResult.UNLOCK_FAIL
        }
    }

    override fun startOpening(vendorKey: IxvobexKey, logger: Logger): Single<LockResult> {
        return Single.create { subscriber ->
            logger.info("Start lock opening")

            lockManager.openLock(vendorKey, object : LockListener {
                override fun onFailure(openResult: OpenResult) {
                    // When the subscriber is already disposed, the failure is neither logged nor
                    // emitted.
                    if (!subscriber.isDisposed) {
                        logger.error("Exception during lock opening, lockResult: ${openResult.result.name}")
                        subscriber.onError(FailedToOpenLockException(openResult.result))
                    }
                }

                override fun onLockOpened(openResult: OpenResult) {
                    // This is logged before the disposed check, so a success is logged even when
                    // nobody is still subscribed.
                    logger.info("On success: ${openResult.result.name}")

                    if (!subscriber.isDisposed) {
                        subscriber.onSuccess(openResult.result)
                    }
                }

                // Only logged; the Single emits nothing until the lock reports success or failure.
                override fun onDeviceFound() {
                    logger.info("Lock was found")
                }
            })
        }
    }

    /**
     * Each upstream error goes through RetryFunction, e.g. a SCAN_TIMEOUT failure yields one item
     * while a failure with any other result yields that same error.
     */
    override fun retryFunction(errors: Flowable<out Throwable>, logger: Logger): Flowable<out Any> =
            errors.flatMap(RetryFunction(logger))

    private class RetryFunction(private val logger: Logger) :
            Function<Throwable, Flowable<Any>> {
        override fun apply(t: Throwable) = handleError(t)

        private fun handleError(error: Throwable): Flowable<Any> {
            // Exceptions of any other type are passed on unchanged.
            return if (error is FailedToOpenLockException) {
                when (error.lockResult) {
                    LockResult.SCAN_TIMEOUT -> {
                        // If timeout, just retry.
                        logger.info("Can't find lock. Retry.")
                        Flowable.just(Object())
                    }

                    else -> Flowable.error(error)
                }
            } else {
                Flowable.error(error)
            }
        }

    }

    /**
     * Carries the vendor LockResult so RetryFunction can tell a scan timeout from other failures.
     */
    class FailedToOpenLockException(val lockResult: LockResult) : Exception()
}
