/*
 * Function object that stops the given service's NFC reader each time it is invoked.
 */
package app.ble.scan

class StopReaderReference(private val service: NfcReaderService) : () -> Unit {

    override fun invoke() {
        service.stopReader()
    }
}
