/*
 * Keeps scan results keyed by device address, building a new entry on the first sighting and
 * updating it on each later event. onScanResult sends mode events when the cache stops being empty
 * and when the first connectable device appears, then reports the device as found or updated. A
 * cleanup scheduler and EmptyCacheNotifier share the map and call removeExpired, which drops stale
 * entries, reports each one as auto-expired and signals when the cache empties.
 */
package app.ble.scan

import java.util.Collections
import org.slf4j.LoggerFactory

abstract class ScanResultCache<T : ScanResult2>(private val scanSettings: ScanCallbacks, clientSession: ClientSession, private val callback: ScanCallback2, private val eventHandler: ModeListener) {
    private val logger = LoggerFactory.getLogger(ScanResultCache::class.java)
    /**
     * Insertion order is kept; each single map call is synchronized.
     */
    private val devices = Collections.synchronizedMap(LinkedHashMap<String, T>())
    /**
     * Counts only connectable devices: it rises in onScanResult, falls in StaleEntryPredicate and
     * is reset by clear.
     */
    private var deviceCount = 0
    /**
     * The lambda passes the notifier's argument straight to removeExpired as the current time.
     */
    private val deviceCache = EmptyCacheNotifier(devices) { removeExpired(it) }
    private val cleanupScheduler = CleanupScheduler(clientSession, deviceCache, scanSettings.scanCleanupInterval())
    private val vendorDataParser: VendorDataParser

    init {
        vendorDataParser = VendorDataParser(scanSettings.defaultAdvertisementVendorData())
    }

    private fun hasDevices(): Boolean {
        return !devices.isEmpty()
    }

    val sortedDevices: List<T>
        get() = devices.values.sortedWith(ScanResultComparator())

    open fun clear() {
        devices.clear()
        deviceCount = 0
    }

    open fun stop() {
        cleanupScheduler.stopScheduler()
        cancelCleanup()
    }

    private fun cancelCleanup() {
        cleanupScheduler.cancelScheduler()
    }

    open fun stopCleanup() {
        cleanupScheduler.stopScheduler()
    }

    abstract fun createDevice(address: String, vendorData: OpeningSession): T

    abstract fun postProcess(device: T): T

    fun onScanResult(event: ScanEvent): T {
        var device: T?
        var isNewDevice = false
        var firstConnectableDeviceFound = false
        // Read before insertion, so onCacheBecameNonEmpty fires for any event that arrives while
        // the cache is empty.
        val wasEmpty = devices.isEmpty()
        val address = event.address()
        val vendorData = vendorDataParser.parse(event.scanRecord())
        device = devices[address]
        if (device == null) {
            device = createDevice(address, vendorData)
            val openingConfig = device!!.deviceSession().openingConfig()
            if (openingConfig.isConnectable()) {
                // With a count of 0, the first connectable device makes it 1 and sets the flag; a
                // second one makes it 2 and does not. Once expiry brings the count back to 0, the
                // next connectable device fires again.
                firstConnectableDeviceFound = ++deviceCount == 1
            }
            devices[address] = device
            isNewDevice = true
        }

        device!!.update(event, vendorData, scanSettings.rssiSensitivity())
        if (wasEmpty) {
            eventHandler.onCacheBecameNonEmpty()
        }
        if (firstConnectableDeviceFound) {
            eventHandler.onFirstConnectableDevice()
        }

        // The post-processed device, not the stored one, is what callbacks and the caller receive.
        val finalDevice = postProcess(device)
        if (isNewDevice) {
            callback.onDeviceFound(finalDevice)
        } else {
            callback.onDeviceUpdated(finalDevice)
        }

        return finalDevice
    }

    fun removeExpired(now: Long) {
        val notEmpty = !devices.isEmpty()
        // With now 10000 and a timeout of 3000, every entry last seen before 7000 is removed.
        val timeout = now - scanSettings.scanTimeout()
        devices.entries.removeAll(StaleEntryPredicate(timeout))
        // notEmpty limits the event to an actual change from non-empty to empty.
        if (devices.isEmpty() && notEmpty) {
            eventHandler.onCacheBecameEmpty()
        }
    }

    inner private class StaleEntryPredicate(private val timeout: Long) : (MutableMap.MutableEntry<String, T>) -> Boolean {

        override fun invoke(entry: MutableMap.MutableEntry<String, T>): Boolean {
            val device = entry.value
            val lastSeen = device.lastSeen()
            if (lastSeen < timeout) {
                // Lowering the count lets onFirstConnectableDevice fire again later.
                if (device.deviceSession().openingConfig().isConnectable()) deviceCount--
                callback.onDeviceAutoExpired(device)
                return true
            } else {
                return false
            }
        }
    }

    fun findByAddress(address: String): T? {
        for (result in devices.values) {
            // Unlike the exact-key lookup in onScanResult, this is a case-insensitive linear scan.
            if (result.address().equals(address, ignoreCase = true)) {
                return result
            }
        }
        return null
    }
}
