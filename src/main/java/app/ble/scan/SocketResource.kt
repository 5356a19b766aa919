/*
 * Exchanges APDUs over a TCP socket to the URI's host and port, wrapping I/O failures in
 * SeosResourceException. open connects with the connection timeout, read parses one chunk from the
 * input stream as a command, and write sends a result's bytes. The socket's close and stream
 * methods are reached by reflection.
 */
package app.ble.scan

import android.net.Uri
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import strings.LookupStrings
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

class SocketResource(
    private val params: NetworkParameters,
    private val uri: Uri,
    bufferSize: Int = 1024 * 1024
) : SeosResource {

    /**
     * A closed Java socket cannot reconnect, so each connection needs a new SocketResource.
     */
    private val socket = Socket()
    /**
     * A single read returns at most bufferSize bytes.
     */
    private val buffer = ByteArray(bufferSize)

    init {
        // Every blocking read gets the packet timeout, so a silent peer makes read throw
        // SocketTimeoutException, which read wraps.
        socket.soTimeout = params.packetTimeout()
    }

    override fun close() {
        try {
            // Socket methods are looked up by their encoded names
            Socket::class.java.getMethod(
                LookupStrings.decode("", 'T', '\u0001')
            ).also {
                try {
                    it.invoke(socket)
                } catch (e: InvocationTargetException) {
                    // Unwraps the socket method's own exception so that an IOException reaches the
                    // catch below.
                    throw e.cause!!
                }
            }
        } catch (e: IOException) {
            throw SeosResourceException(EncodedStrings.decode("", '@', '\u0004'), e)
        }
    }

    override fun open() {
        try {
            // A URI without a host fails here with a NullPointerException, which is rethrown
            // unwrapped.
            InetSocketAddress(uri.host!!, uri.port).run {
                socket.connect(this, params.connectionTimeout())
            }
        } catch (e: Exception) {
            when (e) {
                is IOException, is SocketTimeoutException -> {
                    throw SeosResourceException(EncodedStrings.decode("", '\u00b6', '\u0005'), e)
                }

                else -> throw e
            }
        }
    }

    override fun read(): ApduCommand? {
        val read = try {
            (Socket::class.java.getMethod(
                LookupStrings.decode("", '\u00d1', '\u0001')
            ).let {
                try {
                    it.invoke(socket)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            } as InputStream).read(buffer)
        } catch (e: Exception) {
            when (e) {
                is IOException, is SocketTimeoutException -> {
                    throw SeosResourceException(EncodedStrings.decode("", '9', '\u0003'), e)
                }

                else -> throw e
            }
        }
        // -1 means the peer ended the stream and yields null. Otherwise only this call's bytes are
        // parsed, as one command.
        return if (read != -1) {
            ApduCommand.parse(buffer.copyOfRange(0, read))
        } else null
    }

    override fun write(result: ApduResult) {
        try {
            Socket::class.java.getMethod(
                LookupStrings.decodeExtended("", '\u00d3', '\u0007', '\u0001')
            ).let {
                try {
                    it.invoke(socket)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            }.run {
                (this as OutputStream).write(result.toBytes())
            }
        } catch (e: IOException) {
            throw SeosResourceException(EncodedStrings.decode("", '%', '\u0003'), e)
        }
    }
}
