/*
 * Blocks until permitCount permits are taken from the semaphore, then runs a TaskRunnable wrapping
 * this on the controller's executor.
 */
package app.ble.scan

import java.util.concurrent.Semaphore

class SemaphoreGatedTask(val queue: ScanModeController, val semaphore: Semaphore, val permitCount: Int, val task: () -> Unit) : () -> Unit {

    fun acquireAndDispatch() {
        semaphore.acquire(permitCount)
        queue.executor().execute(TaskRunnable(this))
    }


    override fun invoke() {
        acquireAndDispatch()
    }
}
