package com.allatro.mobilesdk.digitalkey.dormakaba.internal

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.frame.FrameParser
import com.telmerex.mobile.sdk.api.TelmerexMobileSdkManager
import com.telmerex.mobile.sdk.api.listener.TelmerexNeonFileEventListener
import com.telmerex.mobile.sdk.api.listener.TelmerexReaderEventListener
import com.telmerex.mobile.sdk.api.types.LcMessageMode
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkFileAddressingMode
import com.telmerex.mobile.sdk.api.types.TelmerexMobileSdkStatus
import com.telmerex.mobile.sdk.api.types.TelmerexNeonFile
import com.telmerex.mobile.sdk.api.types.RfInterface
import com.telmerex.sdk.api.model.j
import io.reactivex.Observable

/**
 * Drives one unlock exchange: when the reader reads the file, sends the open message, then turns
 * the reader's reply into an OpeningResult.
 */
class LockOpeningHelper(
    private val telmerexSdk: TelmerexMobileSdkManager,
    private val logger: Logger
) : TelmerexNeonFileEventListener, TelmerexReaderEventListener {


    companion object {
        private val OPEN_LOCK_MESSAGE: ByteArray = byteArrayOf(0x00, 0x01, 0x01)
    }

    /**
     * A PublishRelay never completes or errors, so the stream stays open and may emit several
     * results; a result emitted with no subscriber is dropped.
     */
    private val openingResult: Relay<OpeningResult> = PublishRelay.create()


    fun startScanning(telmerexFile: TelmerexNeonFile): Observable<OpeningResult> {
        return openingResult
            .doOnSubscribe {
                telmerexSdk.a(this as TelmerexNeonFileEventListener)
                telmerexSdk.a(this as TelmerexReaderEventListener)

                telmerexSdk.a(telmerexFile)
                telmerexSdk.a(telmerexFile, j.LC_PROJECT_DEFAULT, true)
            }
    }

    /**
     * Disposing the Observable does not call this; callers must call it themselves.
     */
    fun stopScanning(telmerexFile: TelmerexNeonFile) {
        telmerexSdk.b(telmerexFile)
        telmerexSdk.a(this as com.f.a.a.b.b.a_2)
    }

    override fun readerReadFileEvent(telmerexFile: TelmerexNeonFile?, rfInterface: RfInterface?) {
        logger.debug("Reader read Event on file  $telmerexFile on interface $rfInterface")

        try {
            telmerexSdk.a(OPEN_LOCK_MESSAGE, LcMessageMode.ENCRYPTED_MACED_FILE_KEYS, rfInterface)
        } catch (exception: com.f.a.a.b.a.a_2) {
            logger.error("Failed to send OpenLock message", exception)
            openingResult.accept(OpeningResult.FAILURE)
        }
    }

    override fun readerWriteFileEvent(telmerexFile: TelmerexNeonFile?, rfInterface: RfInterface?) {
        logger.debug("Reader write Event on file  $telmerexFile on interface $rfInterface")
    }

    override fun backendFileChangedEvent(file: TelmerexNeonFile?) {
        // Do nothing
    }

    override fun backendRequestAddFileDoneEvent(sdkStatus: TelmerexMobileSdkStatus?) {
        // Do nothing
    }

    override fun backendRequestRemoveFileDoneEvent(sdkStatus: TelmerexMobileSdkStatus?) {
        // Do nothing
    }

    override fun readerLcMessageEvent(data: ByteArray?, lcMessageMode: LcMessageMode?, rfInterface: RfInterface?) {
        logger.debug("LC message event data: " + Utils.dataToByteString(data) + " mode: " + lcMessageMode + " on interface " + rfInterface)

        val parser = FrameParser(data)

        // Each reply yields exactly one result: a cleared flag means success, anything else is
        // failure.
        if (parser.isFlagCleared()) {
            openingResult.accept(OpeningResult.SUCCESS)
        } else {
            logger.debug("Unlock error code: " + parser.primaryValue)
            openingResult.accept(OpeningResult.FAILURE)
        }
    }

    override fun readerLcMessagePollingEvent(lcMessageMode: LcMessageMode?, rfInterface: RfInterface?) {
        logger.debug("LC message polling event, mode: $lcMessageMode on interface $rfInterface")
    }

    override fun readerConnectEvent(identifier: Long, mode: TelmerexMobileSdkFileAddressingMode?, readerType: Int, rfInterface: RfInterface?) {
        logger.debug("Reader connect event, id : $identifier/$mode Reader Type: $readerType interface:$rfInterface")
    }

}
