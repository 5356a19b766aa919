/*
 * Bridges the lock SDK's tap opening trigger to a reactive stream of opening outcomes. In onCreate
 * it registers itself through ReaderConnectionHelper as the reader connection listener, and in
 * onDestroy it disconnects, so connection callbacks are tied to the trigger's lifetime. Scan
 * callbacks are only logged; the action they return is still the base trigger's. The connection
 * closed and connection failed callbacks each push one OpeningStatus into a publish relay that
 * callers observe through getCurrentStatus. A closed connection whose payload holds a parseable
 * result is reduced to SUCCESS or REJECTED.
 */
package com.allatro.mobilesdk.digitalkey.assaabloy.internal

import android.content.Context

import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.assaabloy.internal.helper.ReaderResultParser
import com.allatro.mobilesdk.digitalkey.assaabloy.internal.helper.ReaderConnectionHelper

import io.reactivex.Observable

/**
 * Subscribes to the reader connection callbacks through ReaderConnectionHelper while the trigger is
 * alive, and turns each finished or failed opening into one status event.
 */
open class CustomOpeningTrigger(private val context: Context, private val logger: Logger) :
    TapOpeningTrigger(context), ReaderConnectionListener {
    /**
     * PublishRelay keeps no last value, so a subscriber only sees statuses emitted after it
     * subscribes, and the relay never terminates with an error or completion.
     */
    private val status: Relay<OpeningStatus> = PublishRelay.create()
    private val readerRegister = ReaderConnectionHelper()

    open fun getCurrentStatus(): Observable<OpeningStatus> = status

    override fun onScanReceived(bleReader: Reader?): OpeningTriggerAction {
        logger.debug("AssaAbloy reader (lock) is found: ${bleReader?.log()}")
        // A null reader and a reader outside proximity range differ only in the log line; the
        // action returned below is the same super call in both cases.
        if (bleReader?.isInRange(OpeningType.PROXIMITY) == true) {
            logger.debug("AssaAbloy reader (lock) is ready to be opened")
        } else {
            logger.debug("AssaAbloy reader (lock) is not valid or out of range: bleReader=$bleReader")
        }
        return super.onScanReceived(bleReader)
    }

    override fun onReaderConnectionOpened(bleReader: Reader?, openingType: OpeningType?) {
        logger.debug("AssaAbloy reader connection opened. Currently used opening type '$openingType'")
    }

    override fun onReaderConnectionClosed(bleReader: Reader?, openingResult: OpeningResult) {
        logger.debug("AssaAbloy reader (lock) connection closed, openingStatus: ${openingResult.openingStatus}")
        // A payload is needed to tell an actual unlock from a refusal; without one, or when the
        // parser finds no result in it, the SDK's own opening status is forwarded unchanged.
        openingResult.statusPayload?.let { payload ->
            if (ReaderResultParser.hasResult(payload)) {
                // The parsed reasons only go to the log, so subscribers receive just SUCCESS or
                // REJECTED and never the reason itself.
                if (ReaderResultParser.isUnlocked(payload)) {
                    val result = ReaderResultParser.parseUnlockReason(payload)
                    logger.debug("Door opened, result: $result")
                    status.accept(OpeningStatus.SUCCESS)
                } else {
                    val result = ReaderResultParser.parseDidNotUnlockReason(payload)
                    logger.debug("Door not opened, result: $result")
                    status.accept(OpeningStatus.REJECTED)
                }
            } else {
                status.accept(openingResult.openingStatus)
            }
        } ?: run {
            status.accept(openingResult.openingStatus)
        }
    }

    /**
     * Unlike a closed connection, a failure carries no payload, so the reported status is emitted
     * without any parsing.
     */
    override fun onReaderConnectionFailed(bleReader: Reader?, openingType: OpeningType?, openingStatus: OpeningStatus?) {
        logger.debug("AssaAbloy reader connection failed. openingStatus: '$openingStatus'")
        status.accept(openingStatus)
    }

    override fun onCreate() {
        super.onCreate()
        logger.debug("AssaAbloy opening trigger started (lock scanning is started)")
        // Registration here is paired with disconnect in onDestroy, which bounds the period in
        // which the connection callbacks above can emit statuses.
        readerRegister.connect(context, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        logger.debug("AssaAbloy opening trigger stopped")
        readerRegister.disconnect()
    }

    /**
     * Builds a multi-line debug dump of the reader's range flags, name, address, state, movement
     * and supported opening types, checked for each of the four opening types; it is used only by
     * the scan log.
     */
    private fun Reader.log(): String {
        val sb = StringBuilder()
        sb.append("Reader: ${this}\n")
        sb.append("Info: ")
        sb.append("isInMotionRange=${isInMotionRange}\n")
        sb.append("isInProximityRange=${isInProximityRange}\n")
        sb.append("isInSeamlessRange=${isInSeamlessRange}\n")
        sb.append("isNfcTapPreferred=${isNfcTapPreferred}\n")
        sb.append("isInRange (APPLICATION SPECIFIC)=${isInRange(OpeningType.APPLICATION_SPECIFIC)}\n")
        sb.append("isInRange (SEAMLESS)=${isInRange(OpeningType.SEAMLESS)}\n")
        sb.append("isInRange (MOTION)=${isInRange(OpeningType.MOTION)}\n")
        sb.append("isInRange (PROXIMITY)=${isInRange(OpeningType.PROXIMITY)}\n")
        sb.append("name=${getName()}\n")
        sb.append("address=${address()}\n")
        sb.append("reader_state=${readerState()}\n")
        sb.append("movement=${movement}\n")
        sb.append("support_opening_type (APPLICATION_SPECIFIC)=${supportsOpeningType(OpeningType.APPLICATION_SPECIFIC)}\n")
        sb.append("support_opening_type (SEAMLESS)=${supportsOpeningType(OpeningType.SEAMLESS)}\n")
        sb.append("support_opening_type (MOTION)=${supportsOpeningType(OpeningType.MOTION)}\n")
        sb.append("support_opening_type (PROXIMITY)=${supportsOpeningType(OpeningType.PROXIMITY)}\n")
        return sb.toString()
    }
}
