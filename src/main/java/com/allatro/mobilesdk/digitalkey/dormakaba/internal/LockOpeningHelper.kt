/*
 * Drives one lock-opening attempt through the SDK and reports the outcome as a stream of
 * OpeningResult values. Subscribing to the Observable from startScanning registers this object as
 * both file and message listener, then adds and activates the file. When a reader reads that file,
 * the fixed open-lock payload is sent back encrypted and MACed. The reader's reply is then parsed
 * by FrameParser into SUCCESS or FAILURE. The relay is shared by every subscriber and drops values
 * nobody is subscribed to, and stopScanning removes the file and the listener again.
 */
package com.allatro.mobilesdk.digitalkey.dormakaba.internal

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import com.allatro.android.logger.Logger
import com.allatro.mobilesdk.digitalkey.dormakaba.internal.frame.FrameParser
import com.telmerex.sdk.api.SdkApi as TelmerexMobileSdkManager
import com.telmerex.sdk.api.listener.StateListener as TelmerexNeonFileEventListener
import com.telmerex.sdk.api.listener.StatusListener as TelmerexReaderEventListener
import com.telmerex.sdk.api.model.KeyFormat as LcMessageMode
import com.telmerex.sdk.api.model.ProjectIdType as TelmerexMobileSdkFileAddressingMode
import com.telmerex.sdk.api.model.ReadyCheck as TelmerexMobileSdkStatus
import com.telmerex.sdk.api.model.FileInfo as TelmerexNeonFile
import com.telmerex.sdk.api.model.Transport as RfInterface
import com.mobile.access.sdk.api.error.SdkException
import com.telmerex.sdk.api.listener.BaseCallback
import com.telmerex.sdk.api.model.ConfigScope
import io.reactivex.Observable

class LockOpeningHelper(
    private val telmerexSdk: TelmerexMobileSdkManager,
    private val logger: Logger
) : TelmerexNeonFileEventListener, TelmerexReaderEventListener {


    companion object {
        private val OPEN_LOCK_MESSAGE: ByteArray = byteArrayOf(0x00, 0x01, 0x01)
    }

    /**
     * A PublishRelay never terminates and does not replay, so results emitted before a
     * subscription are lost, and SDK send errors reach subscribers as FAILURE values rather than
     * as stream errors.
     */
    private val openingResult: Relay<OpeningResult> = PublishRelay.create()


    fun startScanning(telmerexFile: TelmerexNeonFile): Observable<OpeningResult> {
        return openingResult
            .doOnSubscribe {
                telmerexSdk.setFileListener(this as TelmerexNeonFileEventListener)
                telmerexSdk.setMessageListener(this as TelmerexReaderEventListener)

                telmerexSdk.requestAddFile(telmerexFile)
                telmerexSdk.activateFile(telmerexFile, ConfigScope.LC_PROJECT_DEFAULT, true)
            }
    }

    fun stopScanning(telmerexFile: TelmerexNeonFile) {
        telmerexSdk.removeFile(telmerexFile)
        telmerexSdk.removeListener(this as BaseCallback)
    }

    override fun readerReadFileEvent(telmerexFile: TelmerexNeonFile?, rfInterface: RfInterface?) {
        logger.debug("Reader read Event on file  $telmerexFile on interface $rfInterface")

        try {
            // A send failure is reported as FAILURE at once, since no LC reply will follow to
            // decide the outcome.
            telmerexSdk.sendData(OPEN_LOCK_MESSAGE, LcMessageMode.ENCRYPTED_MACED_FILE_KEYS, rfInterface)
        } catch (exception: SdkException) {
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

    fun backendRequestAddFileDoneEvent(sdkStatus: TelmerexMobileSdkStatus?) {
        // Do nothing
    }

    fun backendRequestRemoveFileDoneEvent(sdkStatus: TelmerexMobileSdkStatus?) {
        // Do nothing
    }

    override fun readerLcMessageEvent(data: ByteArray?, lcMessageMode: LcMessageMode?, rfInterface: RfInterface?) {
        logger.debug("LC message event data: " + Utils.dataToByteString(data) + " mode: " + lcMessageMode + " on interface " + rfInterface)

        val parser = FrameParser(data)

        // A cleared flag in the reply frame counts as an unlock; otherwise primaryValue holds the
        // error code that gets logged.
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
