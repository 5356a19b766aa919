/*
 * Opens a lock over BLE through the vendor facade and adapts its callback API to an RxJava Single
 * of SaltoOpenStatus. The base InfiniteLockOpener is given 0L and the IO scheduler, and this class
 * supplies three steps. startOpening produces the status, retryFunction maps each error either to
 * an item or back to an error, and mapUnlockResultFunc turns the status into UNLOCK_SUCCESS or
 * UNLOCK_FAIL. The numeric vendor codes are translated into names only for logging.
 */
package com.allatro.mobilesdk.digitalkey.salto2

import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.UnlockResult
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.InfiniteLockOpener
import com.oblevex.justinmobile.sdk.ble.JustinBleFacade
import com.oblevex.justinmobile.sdk.ble.c_2
import com.oblevex.justinmobile.sdk.c.b_2
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.MobileKey
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

internal class SaltoLockOpener(
  private val justinBle: JustinBleFacade,
  ioScheduler: Scheduler = Schedulers.io()
) : InfiniteLockOpener<MobileKey, SaltoOpenStatus>(
  0L,
  ioScheduler
) {

  /**
   * Only JustinException codes 410 and 401 become an item. Every other code, and every non-Justin
   * error, is re-emitted as an error.
   */
  private class RetryFunction(
    private val logger: Logger
  ) : Function<Throwable, Flowable<Any>> {
    override fun apply(error: Throwable): Flowable<Any> {
      var result: Flowable<Any>
      if (error is JustinException) {
        // 410: lock not found, 401: previous scan still running; both are retried
        result = when (error.a()) {
          410 -> {
            logger.info("Can't find lock. Retry.")
            // Emitting one item asks for another attempt, while an error ends the retries.
            Flowable.just(Any())
          }
          401 -> {
            logger.info("Previous scanning is not finished. Retry.")
            Flowable.just(Any())
          }
          else -> Flowable.error(error)
        }
      } else {
        result = Flowable.error(error)
      }
      return result
    }
  }

  /**
   * Only ACCEPTED counts as success. A null authResult or any other enum value yields UNLOCK_FAIL.
   */
  override fun mapUnlockResultFunc(vendorOpeningResult: SaltoOpenStatus): UnlockResult {
    return if (vendorOpeningResult.authResult != null) {
      val authResult =
        com.oblevex.justinmobile.sdk.a.b_2.a(vendorOpeningResult.authResult)
      when (authResult) {
        com.oblevex.justinmobile.sdk.a.b_2.a_2.ACCEPTED -> UnlockResult.UNLOCK_SUCCESS
        else -> UnlockResult.UNLOCK_FAIL
      }
    } else {
      UnlockResult.UNLOCK_FAIL
    }
  }

  /**
   * flatMap applies the per-error decision to each error in the stream, using a fresh
   * RetryFunction with the given logger.
   */
  override fun retryFunction(errors: Flowable<out Throwable>, logger: Logger) =
    errors.flatMap(RetryFunction(logger))

  override fun startOpening(
    vendorKey: MobileKey,
    logger: Logger
  ): Single<SaltoOpenStatus> {
    // Single.create bridges the listener-based call into a Single that emits once.
    return Single.create<SaltoOpenStatus> { subscriber ->
      logger.info("Start lock opening")
      justinBle.a(vendorKey, object : c_2 {
        override fun a(result: b_2?) {
          logger.info("On success: $result")
          // Once the subscriber is disposed, a late callback is logged and dropped.
          if (!subscriber.isDisposed) {
            result?.let {
              logAuthResult(it.a(), logger)
            }
            // A null result produces SaltoOpenStatus(null), which mapUnlockResultFunc maps to
            // UNLOCK_FAIL.
            subscriber.onSuccess(SaltoOpenStatus(result?.a()))
          }
        }

        override fun a(e: JustinException) {
          if (!subscriber.isDisposed) {
            logError(e, logger)
            subscriber.onError(e)
          }
        }

        // This callback only logs and does not complete the Single.
        override fun a() {
          logger.info("Lock was found")
        }
      })
    }
  }

  /**
   * Logging only, with no effect on the result. For example, code 2 logs
   * AUTH_SUCCESS_ACCESS_GRANTED and code 5 logs Unknown.
   */
  private fun logAuthResult(authResult: Int, logger: Logger) {
    val state: String
    when (authResult) {
      0 -> state = "AUTH_SUCCESS_UNKNOWN_RESULT"
      2 -> state = "AUTH_SUCCESS_ACCESS_GRANTED"
      3 -> state = "AUTH_SUCCESS_ACCESS_REJECTED"
      14 -> state = "AUTH_SUCCESS_OPENING_ROLLER"
      18 -> state = "AUTH_SUCCESS_CLOSING_ROLLER"
      22 -> state = "AUTH_SUCCESS_STOP_ROLLER"
      6 -> state = "AUTH_SUCCESS_DOOR_IN_OFFICE"
      10 -> state = "AUTH_SUCCESS_END_OFFICE"
      26 -> state = "AUTH_SUCCESS_WAIT_SECOND_CARD"
      30 -> state = "AUTH_SUCCESS_KEY_PROCESSED"
      7 -> state = "AUTH_SUCCESS_PIN_REQUIRED"
      11 -> state = "AUTH_SUCCESS_CANCELLED_KEY"
      else -> state = "Unknown"
    }
    logger.info("Salto lock opening result: $state")
  }

  /**
   * The raw code is logged alongside the name, so unmapped codes still show their number.
   */
  private fun logError(exception: JustinException, logger: Logger) {
    val errorName: String
    when (exception.a()) {
      500 -> errorName = "BLUETOOTH_SERVICE_NOT_FOUND_ERROR"
      405 -> errorName = "BLUETOOTH_NOT_INITIALIZED_ERROR"
      403 -> errorName = "BLUETOOTH_NOT_SUPPORTED_ERROR"
      404 -> errorName = "BLUETOOTH_FEATURE_NOT_ENABLED_ERROR"
      501 -> errorName = "COARSE_LOCATION_PERMISSION_DENIED_ERROR"
      502 -> errorName = "COARSE_LOCATION_NOT_ENABLED_ERRO"
      else -> errorName = "Unknown"
    }

    logger.error("Exception during lock opening, errorCode: ${exception.a()}, errorName: $errorName", exception)
  }
}
