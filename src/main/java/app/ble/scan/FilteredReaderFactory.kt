package app.ble.scan

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/**
 * A [ScanResultCache] that attaches a signal filter to each reader it creates.
 *
 * @param filterCreator the [SignalFilterCreator] that creates the filter for each reader.
 */
class FilteredReaderFactory(
    subscriber: ScanSubscriber,
    sessionBuilder: SessionConfig,
    scanner: ScanCallback2,
    listener: ModeListener,
    private val filterCreator: SignalFilterCreator
) : ScanResultCache<Reader>(subscriber, sessionBuilder, scanner, listener) {

    override fun createDevice(readerName: String, automationMode: AutomationMode): FilteredReader =
        FilteredReader(
            readerName,
            automationMode.key,
            automationMode,
            filterCreator.createFilter(readerName)
        )

    // Unwraps the reader that a FilteredReader wraps.
    override fun postProcess(reader: Reader): Reader =
        (reader as FilteredReader).inner
}
