package app.ble.scan

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants
import java.io.Closeable
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Bridges MobileKeys SDK ([MobileKeys]) to the SEOS reader via [ApduChannel].
 *
 * Opens a reader-side session, relays APDU commands to the credential,
 * turns [StatusWordException] errors into [BleException]s, and triggers
 * credential readback when requested.
 */
class SeosApduChannel(private val keys: MobileKeys) : KeyProvider, ApduChannel, Closeable {

    private var session: ReaderSession? = null
    private var opened = false
    private val logger: Logger = LoggerFactory.getLogger(SeosApduChannel::class.java)!!

    override fun connect(): ByteArray? {
        try {
            openSession()
            return null
        } catch (e: StatusWordException) {
            throw BleException(e.message)
        }
    }

    override fun transceive(apdu: ByteArray): ByteArray {
        return try {
            sendApdu(apdu).data
        } catch (e: StatusWordException) {
            throw BleException(e.message)
        }
    }

    override val lastStatus: Int get() = 0

    override val isReady: Boolean get() = opened && isOpen

    override val isOpen: Boolean
        get() = session?.isSessionOpen ?: false

    override val readerId: String? get() = null

    override fun copy(): ApduChannel = SeosApduChannel(keys)

    class ApduResponse(val data: ByteArray, val status: StatusWord)

    /**
     * Opens the reader-side session with the MobileKeys SDK.
     */
    fun openSession() {
        if (opened) return
        try {
            val s: ReaderSession = keys.openReaderSession()
            session = s
            opened = true
        } catch (e: MobileKeysException) {
            throw StatusWordException(sussuu.b0410041004100410А0410А("", '(', '\u0002'), e, StatusWord.UNKNOWN)
        } catch (e: RuntimeException) {
            throw StatusWordException(sussuu.b0410041004100410А0410А("", '\u00d9', '\u0004'), e, StatusWord.UNKNOWN)
        }
    }

    /**
     * Sends the given APDU bytes to the credential and returns the response data
     * and status word.
     *
     * @param apdu the raw APDU command bytes
     * @return an [ApduResponse] containing the response data and final status word;
     * a command that cannot be processed gives [StatusWord.WRONG_LENGTH]
     * @throws StatusWordException if no session has been opened
     */
    fun sendApdu(apdu: ByteArray): ApduResponse {
        StringBuilder(sussuu.b0410041004100410А0410А("", '\u000b', '\u0004')).append(HexUtils.toHex(apdu))
        val s: ReaderSession = session
            ?: throw StatusWordException(sussuu.b0410ААА04100410А("", '\u0090', '\u0002', '\u0000'), StatusWord.FILE_NOT_FOUND)

        return try {
            val command = ApduCommand.parse(apdu)

            val response = if (command.isSelectAid) {
                val requestedAid = command.data
                if (!AidUtils.isKnownAid(requestedAid)) {
                    HexUtils.toHex(requestedAid)
                    return ApduResponse(StatusWord.FILE_NOT_FOUND.toBytes(), StatusWord.FILE_NOT_FOUND)
                }
                // Select the SEOS applet first; on success answer with the result for the requested AID
                val selectSeos = s.process(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()))
                if (selectSeos.status() == StatusWord.NO_ERROR) {
                    AidUtils.selectAppletResult(requestedAid)
                } else {
                    selectSeos
                }
            } else {
                s.process(command)
            }

            StringBuilder(sussuu.b0410041004100410А0410А("", '\u0007', '\u0002')).append(response.toHexString())
            ApduResponse(response.toBytes(), response.status())
        } catch (e: RuntimeException) {
            HexUtils.toHex(apdu)
            ApduResponse(StatusWord.WRONG_LENGTH.toBytes(), StatusWord.WRONG_LENGTH)
        }
    }

    /**
     * Closes the active SEOS session, if any.
     */
    fun closeSession() {
        session?.close()
        opened = false
    }

    /**
     * Closes the active SEOS session on scope exit.
     */
    override fun close() {
        closeSession()
    }

    /**
     * Schedules a credential readback to capture any updated SEOS state.
     */
    fun scheduleReadback() {
        keys.scheduleReadback()
    }
}
