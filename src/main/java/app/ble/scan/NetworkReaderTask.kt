/*
 * Callable that passes its stored Uri to the reader's openNetworkReaderSynchronous each time it is
 * invoked.
 */
package app.ble.scan

import android.net.Uri

class NetworkReaderTask(val reader: NetworkReaderControllerImpl, val uri: Uri) : () -> Unit {
    override fun invoke() = openNetwork()

    private fun openNetwork() {
        reader.openNetworkReaderSynchronous(uri)
    }
}
