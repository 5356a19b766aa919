/*
 * Emulates a card for NFC readers. The first command APDU takes a timed lease held on the
 * MobileKeys instance, opens a reader session and may start a timer. Later APDUs from the same
 * holder go straight to that session, and any other instance gets null while the lease is held.
 * Deactivation and the timer both end in closeSession, which closes the session only when the
 * lease release succeeds.
 */
package app.ble.scan

import android.annotation.TargetApi
import android.nfc.cardemulation.HostApduService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Host card emulation service. The Android system calls processCommandApdu and onDeactivated,
 * which pass the reader's commands to a ReaderSession. The session is closed when the service
 * is deactivated or when the NFC timeout expires.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
open class NfcReaderService : HostApduService(), ApduResponseHandler {

    companion object {
        private const val CONNECTION_TIMEOUT_MS: Long = 2000L
    }

    /**
     * Stays -1 until onDeactivated stores the system's reason, which result then reports in the
     * closed event.
     */
    private var deactivationReason: Int = -1
    /**
     * Holds the scheduled timeout close, whose callbacks are cleared on deactivation so a pending
     * close does not run afterwards.
     */
    private val timeoutHandler = Handler()
    /**
     * Assigned only on an APDU that has just acquired the lease, so later APDUs from the lease
     * holder reuse it.
     */
    private lateinit var session: ReaderSession
    private val log: Logger = LoggerFactory.getLogger(NfcReaderService::class.java)!!

    override fun handleStatus(word: StatusWord) =
        HceConnectionEvents.infoEvent(ReaderConnectionInfoType.fromStatusWord(word))

    override fun handleCommand(handler: CommandHandler) = handler.process()
    override val label get() = StringDecoder.decodeSecond("", '\u0089', '\u0004')
    override val logger get() = log
    override val registry get() = ReceiverRegistry.getInstance(this)

    override val value
        get() = HceConnectionEvents.openedEvent()

    override fun onDeactivated(reason: Int) {
        deactivationReason = reason
        timeoutHandler.removeCallbacksAndMessages(null)
        closeSession()
    }

    override val result
        get() = HceConnectionEvents.closedEvent(deactivationReason)

    // Allow only one Reader at a time.
    private val keyManager: TimedLease
        get() = (mobileKeys as MobileKeysImpl).keyLease

    /**
     * Returns null when not ready or when the lease cannot be acquired. With a timeout of 0 or
     * less, no timer is posted and the session lasts until deactivation.
     */
    override fun processCommandApdu(commandApdu: ByteArray, extras: Bundle?): ByteArray? {
        if (!isReadyForNfc) return null
        if (!keyManager.isHeldBy(this)) {
            if (!keyManager.tryAcquire(this)) return null
            session = createSession()
            val timeout = nfcParameters.timeout()
            if (timeout > 0) {
                timeoutHandler.postDelayed(::closeSession, timeout)
            }
        }
        return session.process(ApduCommand.parse(commandApdu)).toBytes()
    }

    private fun closeSession() {
        // The session is closed only when release returns true for this holder, with
        // CONNECTION_TIMEOUT_MS passed to the lease.
        if (keyManager.release(this, CONNECTION_TIMEOUT_MS)) {
            session.close()
        }
    }

    open fun createSession(): ReaderSession = ReaderSessionRunner.createReaderSession(
        mobileKeys, this)

    open val nfcParameters: NfcParameters
    get() {
        return MobileKeysApi.getInstance().readerConnectionController.nfcParameters
    }

    open val mobileKeys: MobileKeys
        get() {
            return MobileKeysApi.getInstance().mobileKeys
        }

    open val isReadyForNfc: Boolean
        get() = hasPersonalizedKeys() && (DeviceState.isScreenOn(applicationContext) || isScreenOffNfcAllowed)

    /**
     * Any exception while reading endpoint or key data counts as not personalized, so
     * processCommandApdu returns null.
     */
    private fun hasPersonalizedKeys() = try {
        mobileKeys.endpointInfo.isPersonalized && !mobileKeys.listMobileKeys().isEmpty()
    } catch (e: Exception) {
        false
    }

    private val isScreenOffNfcAllowed: Boolean
        get() = nfcParameters.attemptNfcWithScreenOff()
}
