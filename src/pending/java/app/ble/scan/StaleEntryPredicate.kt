/*
 * A predicate over cache entries that is true for results last seen before the cutoff. Before
 * returning true it reports each such result through the owner's callback. Single-use entries also
 * decrement the owner's device count and stop its event handler once the count reaches zero or
 * below.
 */
package app.ble.scan

class StaleEntryPredicate(
    val owner: ScanResultCache,
    val cutoffTime: Long
) : (MutableMap.MutableEntry<*, *>) -> Boolean {
    override fun invoke(entry: MutableMap.MutableEntry<*, *>): Boolean {
        // The cast throws ClassCastException for any value that is not a ScanResult2.
        val scanResult: ScanResult2 = entry.value as ScanResult2
        // The comparison is strict: with a cutoff of 1000, lastSeen 999 is stale, while lastSeen
        // 1000 is kept.
        if (cutoffTime > scanResult.info().lastSeen()) {
            owner.logger
            val openingConfig: OpeningConfig = scanResult.session().openingConfig()
            if (openingConfig.isSingleUse()) {
                --owner.deviceCount
                if (owner.deviceCount <= 0) {
                    owner.logger
                    owner.eventHandler.stop()
                }
            }

            val scanResult2 = owner.postProcess(scanResult)
            owner.callback.onScanResult(scanResult2)
            return true
        }
        return false
    }
}
