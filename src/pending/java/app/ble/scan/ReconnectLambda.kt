/*
 * When invoked, queues a NetworkTask on the owner's executor, or does nothing if that executor is
 * null.
 */
package app.ble.scan

class ReconnectLambda(val owner: BleScanService2) : Function0<Unit> {
    override fun invoke() {
        val executor = owner.executor
        if (executor != null) {
            executor.execute(NetworkTask(executor))
        }
    }
}
