/*
 * Single shared handler whose invoke hands each Throwable to reportError.
 */
package app.ble.scan

object ThrowableHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        reportError(throwable)
    }

    private fun reportError(throwable: Throwable) {
        EventFilterStore.logger
    }
}
