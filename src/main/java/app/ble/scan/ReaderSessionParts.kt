package app.ble.scan

import android.content.Context
import android.os.PowerManager
import android.os.SystemClock
import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants
import java.util.EventObject

/** A step an [ApduResponseHandler] runs when its reader session ends. */
interface ApduCommand {
    fun process()
}

typealias CommandHandler = ApduCommand

/** Tells the event dispatcher when a card session with a reader starts and how long it lasted. */
class CardSessionCoordinator(private val dispatcher: EventDispatcher) : ApduCommand {
    private var startedAt = 0L

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
        dispatcher.onStart()
    }

    override fun process() {
        dispatcher.onProgress(javaClass.simpleName, (SystemClock.elapsedRealtime() - startedAt).toInt())
    }
}

/** The applications a reader may select: the credential applet. */
object AidUtils {
    fun isKnownAid(aid: ByteArray) = aid.contentEquals(SeosConstants.getSeosAppletAid())

    /** The answer to SELECT of [aid]: its file control information (6F, with the AID under 84). */
    fun selectAppletResult(aid: ByteArray) =
        ApduResult(byteArrayOf(0x6F, (aid.size + 2).toByte(), 0x84.toByte(), aid.size.toByte()) + aid, StatusWord.NO_ERROR)
}

/** Gives each reader session its own channel to the credential. */
interface KeyProvider {
    fun copy(): ApduChannel
}

/** An APDU channel to the credential that a BLE session relays a reader's commands to. */
interface ApduChannel : java.io.Closeable {
    fun connect(): ByteArray?
    fun transceive(apdu: ByteArray): ByteArray
    val lastStatus: Int
    val isReady: Boolean
    val isOpen: Boolean
    val readerId: String?
    fun copy(): ApduChannel
}

class BleException @JvmOverloads constructor(message: String?, val fatal: Boolean = false) : RuntimeException(message)

class UnsupportedServiceException(serviceName: String) : RuntimeException(serviceName)

typealias UnsupportedSystemServiceException = UnsupportedServiceException

object DeviceState {
    fun isScreenOn(context: Context) = context.getSystemService(PowerManager::class.java)?.isInteractive ?: false
}

interface Clock {
    fun now(): Long
}

class MonotonicClock : Clock {
    override fun now() = SystemClock.elapsedRealtime()
}

/** The source of the events of NFC (host card emulation) reader connections. */
class HceSource

/** The commands a resource sends, until it has no more. */
class CommandSequence(private val resource: SeosResource) : () -> com.assaabloy.seos.access.apdu.ApduCommand? {
    override fun invoke() = resource.read()
}

/** What happened on a BLE connection to a reader. */
class ReaderConnectionEvent(
    val reader: Reader?,
    val type: ReaderConnectionEventType,
    val openingType: OpeningType?,
    val openingResult: OpeningResult?
) : EventObject(reader ?: HceSource())
