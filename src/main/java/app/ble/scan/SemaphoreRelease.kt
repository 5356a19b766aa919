package app.ble.scan

import java.util.concurrent.Semaphore

/** Releases the semaphore each time it is invoked. */
class SemaphoreRelease(val semaphore: Semaphore) : () -> Unit {
    override fun invoke() {
        semaphore.release()
    }
}
