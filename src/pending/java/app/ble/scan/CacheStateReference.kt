package app.ble.scan

/** Mutable reference to the cache state of a [PeripheralController]. */
class CacheStateReference(
    private val receiver: PeripheralController
) {
    fun get(): BleBaseComponent = receiver.cacheState

    fun set(value: BleBaseComponent) {
        receiver.cacheState = value
    }
}
