/*
 * Bundles a device handle, an opening trigger action and a reader into one value.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * Equality and hashing compare all three properties.
 */
data class ReaderSetup(
    val deviceHandle: DeviceHandle,
    val triggerAction: OpeningTriggerAction,
    val readerHandle: Reader
)
