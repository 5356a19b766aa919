/*
 * Adapts a Kotlin lambda to Runnable and discards its result.
 */
package app.ble.scan

class FunctionRunnable(private val function: () -> Any?) : Runnable {
    override fun run() {
        function()
    }
}
