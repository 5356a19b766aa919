/*
 * Starts the BLE reader service. It resets the service state, stores the context and turns
 * scanning off, then builds the reader config, GATT client, dispatcher listener and peripheral
 * before starting the peripheral.
 */
package app.ble.scan

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeysApi

class ReaderStartTask(val service: BleEnvironment, val context: Context)  : Runnable {
    override fun run() {
        resetState(service)
        setContext(service, context)
        setScanning(service, false)

        val readerConfig =
            MobileKeysApi.getInstance().readerConnectionController.scanConfiguration

        // Only the keys of lockServiceCodeUuids are kept, in the map's iteration order, and its
        // values are dropped.
        setReaderConfig(service,
            ReaderConfig(
                readerConfig.lockServiceCodeUuids().keys.toList()
            )
        )


        setGattClient(service,
            PeripheralController.factory.create(context, getClientSession(service), getAdvertiseConfig(service), service)
        )

        // getMobileKeys must already be non-null here, or the !! throws.
        setDispatcherListener(service,
            DispatcherListener(getMobileKeys(service)!!.eventDispatcher)
        )


        val peripheral = getPeripheralFactory(service).createPeripheral(
            getClientSession(service),
            context,
            service,
            getAdvertiseConfig(service)
        );

        // The peripheral is started before it is stored on the service.
        peripheral.start()
        setPeripheral(service, peripheral);
    }
}
