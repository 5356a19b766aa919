/*
 * Wraps a Semaphore as a no-argument function, so each invocation releases one permit.
 */
package app.ble.scan

import java.util.concurrent.Semaphore

class SemaphoreReleaser(val semaphore: Semaphore) : () -> Unit {
    fun releaseSemaphore() {
        this.semaphore.release()
    }

    override fun invoke() {
        this.releaseSemaphore()
    }
}
