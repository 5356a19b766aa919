/*
 * Serves NetworkReaderController from fixed NetworkParameters. openNetworkReader passes the URI to
 * a NetworkReaderTask that runs in the background, while the synchronous variant runs the reader
 * session itself and returns its result.
 */
package app.ble.scan

import android.net.Uri
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController

class NetworkReaderControllerImpl(
    private val networkParameters: NetworkParameters,
    private val readerHandler: ReceiverRegistry
): NetworkReaderController {


    override fun networkConfiguration(): NetworkParameters {
        return networkParameters
    }

    override fun openNetworkReader(uri: Uri) {
        runInBackground(NetworkReaderTask(this, uri))

    }

    override fun openNetworkReaderSynchronous(uri: Uri): Boolean {
        val mk = MobileKeysApi.getInstance().mobileKeys

        // The label joins host, path and port without separators, so host h, path /p and port 80
        // give h/p80.
        return ReaderSessionRunner.transferResource(
            mk, ConnectionEventFactory("" + uri.host + uri.path +uri.port, readerHandler),
            SocketResource(networkParameters, uri)
        )
    }
}
