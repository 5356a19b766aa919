/*
 * Opens a MIWA lock through the vendor service and turns its broadcast reply into an unlock
 * result. startOpening listens for the vendor notify broadcast and, on subscription, asks the
 * service to unlock with the given key. It takes the first successful reply. retryFunction decides
 * which failures lead to another attempt. mapUnlockResultFunc converts the vendor code, and
 * failure codes are logged as readable text. The base opener is built with 0L and the io scheduler
 * by default.
 */
package com.allatro.mobilesdk.digitalkey.miwa.internal

import android.content.Context
import android.content.Intent
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.UnlockResult
import com.allatro.mobilesdk.digitalkey.internal.keycreator.nowallet.InfiniteLockOpener
import com.allatro.mobilesdk.digitalkey.internal.RxBroadcastReceiver
import com.zallania.alv2core.ble.Alv2ServiceStart
import io.reactivex.Flowable
import io.reactivex.ObservableEmitter
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

internal class MiwaLockOpener(
        private val context: Context,
        private val miwaSdk: Alv2ServiceStart,
        ioScheduler: Scheduler = Schedulers.io()
) : InfiniteLockOpener<Long, Int>(0L, ioScheduler) {

    /**
     * A missing extra reads as -1. Any negative value is neither emitted nor raised as an error,
     * so the stream keeps waiting for a later broadcast.
     */
    private val handleAuthResult: (ObservableEmitter<Int>, Intent) -> Unit = { emitter, intent ->
        val result = intent.getIntExtra("ext_result", -1)
        if (result == 0) {
            emitter.onNext(result)
        } else if (result > 0) {
            emitter.onError(MiwaLockOpenException(result))
        }
    }

    /**
     * A MiwaLockOpenException emits a signal, which asks for the opening to be retried. Any other
     * error is passed on unchanged and ends the retries.
     */
    override fun retryFunction(errors: Flowable<out Throwable>, logger: Logger): Flowable<out Any> =
            errors.flatMap { error ->
                if (error is MiwaLockOpenException) {
                    Flowable.just(Any())
                } else {
                    Flowable.error(error)
                }
            }

    /**
     * Every resubscription runs doOnSubscribe again, so each retry sends a fresh unlock request.
     * firstOrError keeps only the first successful reply and then disposes the receiver stream.
     */
    override fun startOpening(vendorKey: Long, logger: Logger): Single<Int> =
            RxBroadcastReceiver.from(context, "com.zallania.miwasppservice.action_notify", handleAuthResult)
                    // RSSI thresholds (-70, -65) and opening timeout in ms
                    .doOnSubscribe { miwaSdk.startUnlock(vendorKey, -70, -65, 3000) }
                    .firstOrError()
                    .doOnError { miwaException -> logErrorResult((miwaException as MiwaLockOpenException).errorCode, logger) }

    /**
     * Only code 0 counts as success. In practice handleAuthResult forwards only 0, because
     * positive codes arrive as errors.
     */
    override fun mapUnlockResultFunc(vendorOpeningResult: Int) = when (vendorOpeningResult) {
        0 -> UnlockResult.UNLOCK_SUCCESS
        else -> UnlockResult.UNLOCK_FAIL
    }

    private fun logErrorResult(errorCode: Int, logger: Logger) {
        // Codes not in the table fall back to the number itself. For example, code 2 logs "cause:
        // 2". Both 21 and 26 map to the same text.
        val errorValue = when (errorCode) {
            1 -> "Card read error"
            3 -> "LRC error"
            4 -> "Timeout"
            5 -> "Mismatch hotel code"
            6 -> "Card type error"
            7 -> "Battery end detected"
            8 -> "Serial No. encoding error"
            9 -> "Log encoding error"
            11 -> "Deadbolt in use"
            12 -> "MLO"
            13 -> "HLO"
            14 -> "Card media error"
            15 -> "Shutout condition"
            16 -> "Mismatch room No."
            17 -> "Mismatch room range"
            18 -> "Mismatch Non Guest door flag"
            19 -> "Out of time range"
            20 -> "Out of day"
            21 -> "Invalid time range"
            22 -> "Inactive card"
            24 -> "Invalid common data usage"
            26 -> "Invalid time range"
            27 -> "DS card error"
            32 -> "SMS out of date range"
            33 -> "SMS out of time range"
            34 -> "SMS out of day of week"
            35 -> "SMS invalid access right"
            42 -> "Sequence error (MS,SMS,EM,HLO,MLO,CL,DS,DTU)"
            43 -> "Invalid card data (date)"
            45 -> "Invalid card data (Room No.)"
            49 -> "Invalid card data (Free command)"
            51 -> "Sequence error (GU*,MT*,ST*,GM*,OS*,PS)"
            52 -> "Mismatch special door flag"
            53 -> "SMS out of room range"
            54 -> "Inactive card (Other parameter)"
            55 -> "Unexpected wakeup"
            56 -> "RTC error"
            57 -> "System Reset"
            58 -> "RTC FOS flag ON"
            59 -> "Log encoding are overflow"
            60 -> "Room type error"
            65 -> "Override error"
            66 -> "Battery near end"
            67 -> "Door ajar on"
            68 -> "Door ajar off"
            69 -> "Door ajar error"
            70 -> "BLE send error"
            71 -> "BLE receive error"
            72 -> "BLE notify error"
            160 -> "Mismatch verify"
            248 -> "No authorization for BLE / Location"
            249 -> "Time out"
            250 -> "Receive advertise from wrong room"
            251 -> "Inside process error"
            252 -> "Cancel by user"
            254 -> "Other error"
            255 -> "BLE communication error"
            else -> "$errorCode"
        }
        logger.error("MIWA lock opening error, cause: $errorValue")
    }
}
