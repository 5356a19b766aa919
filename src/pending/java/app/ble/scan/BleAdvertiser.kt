/*
 * Broadcasts one BLE advertisement for each index in the config: connectable ones always, and
 * non-connectable ones only when the config asks for them. startAdvertising arms a ten-minute
 * cleanup timer before any broadcast starts, and stopAdvertising cancels that timer before
 * stopping broadcasts. The callback objects from the latest start are kept in two lists, because a
 * broadcast can only be stopped with the callback it was started with. The inner callbacks pass
 * start success or failure on to hooks in the base component.
 */
package app.ble.scan

import android.annotation.TargetApi
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.Build
import android.os.ParcelUuid
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.api.ble.util.AdvertisementErrorCodeUtils
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.mobilekeys.common.tools.StringUtils
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import kotlin.a.g
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class BleAdvertiser(context: Context, fragment_user: ClientSession, config: AdvertiseConfig, statusListener: BleEnvironment) : BleBaseComponent(fragment_user, context, config, statusListener), Cleanable<Any> {

    private var nonConnectableCallbacks: List<AdvertiseCallback> = emptyList()
    private var connectableCallbacks: List<AdvertiseCallback> = emptyList()

    private val timeoutTimer: CleanupScheduler<Any>
    private val advertiser: BluetoothLeAdvertiser

    init {
        // The LE advertiser API does not exist below Lollipop, and the annotation above only
        // quiets lint, so construction fails at runtime here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw RuntimeException(StringDecoder.decode("", '\u0016', '\u0005'))
        }
        // The advertiser passes itself as the Cleanable, so it receives onTimeout when the ten
        // minutes run out.
        timeoutTimer = CleanupScheduler<Any>(fragment_user, this, ADVERTISE_DURATION_MS)
        advertiser = bluetoothManager.adapter.bluetoothLeAdvertiser
    }

    /**
     * Always returns true, because the real outcome only arrives later through the callbacks.
     */
    override fun startAdvertising(): Boolean {
        timeoutTimer.start()
        startConnectableAdvertising()
        if (config.shouldAdvertiseNonConnectable()) {
            startNonConnectableAdvertising()
        }
        return true
    }

    override fun stopAdvertising(): Boolean {
        timeoutTimer.cancel()
        stopConnectableAdvertising()
        stopNonConnectableAdvertising()
        return true
    }

    private fun stopConnectableAdvertising() {
        for (callback in connectableCallbacks) {
            advertiser.stopAdvertising(callback)
        }
        super.stopBaseConnectable()
    }

    private fun stopNonConnectableAdvertising() {
        for (callback in nonConnectableCallbacks) {
            advertiser.stopAdvertising(callback)
        }
        super.stopBaseNonConnectable()
    }

    private fun startConnectableAdvertising() {
        val config = this.config
        // The adapter name is set first so that the device name included in the advertisement
        // below is the configured one.
        if (!config.deviceName.isNullOrEmpty()) {
            bluetoothManager.adapter.name = config.deviceName
        }
        // Each start replaces the stored list, so a later stop only reaches the broadcasts from
        // the most recent start.
        connectableCallbacks = config.indices.map {
            val advertiseSettings = AdvertiseSettings.Builder()
                .setAdvertiseMode(config.advertiseMode)
                .setConnectable(true)
                .setTxPowerLevel(config.txPowerLevel)
                .build()
            val uuid = OpeningConfig.buildUuid(config.uuidBase, it)
            val advertiseDataBuilder = AdvertiseData.Builder()
                .setIncludeDeviceName(!StringUtils.isEmpty(config.deviceName))
                .setIncludeTxPowerLevel(true)
                .addServiceUuid(ParcelUuid(uuid))
            val callback = ConnectableCallback()
            // With manufacturer data, the UUID, name and manufacturer data all go out in one
            // advertisement. Otherwise the first packet passed holds the UUID and name, and the
            // second passed, the scan-response slot, carries the built payload. In that branch
            // buildPayload always receives false for hasManufacturerData.
            if (config.hasManufacturerData()) {
                val manufacturerData = OpeningConfig.buildManufacturerData(config.secretKey, config.seed)
                advertiseDataBuilder.addManufacturerData(config.manufacturerId, manufacturerData)
                val scanResponse = advertiseDataBuilder.build()
                uuid.toString()
                HexUtils.toHex(manufacturerData)
                advertiser.startAdvertising(advertiseSettings, scanResponse, callback)
            } else {
                val scanResponse = advertiseDataBuilder.build()
                val payload = OpeningConfig.buildPayload(
                    config.secretKey, config.seed, config.param3, config.param4,
                    config.param5, config.param6, config.param7, config.hasManufacturerData(), config.param9,
                    config.param10, config.param11)
                uuid.toString()
                HexUtils.toHex(payload)
                val advertiseData = AdvertiseData.Builder()
                    .addManufacturerData(this.config.manufacturerId, payload)
                    .build()
                advertiser.startAdvertising(advertiseSettings, scanResponse, advertiseData, callback)
            }
            callback
        }
    }

    // Manufacturer data: 0x02 0x15 prefix, UUID bytes, four payload bytes, trailing 0xB5
    private fun buildNonConnectableData(config: AdvertiseConfig, index: Int): AdvertiseData {
        // If the UUID gives 16 bytes and four modifier bytes follow, 2 + 16 + 4 + 1 = 23 bytes are
        // written. copyOf(position) then drops the unused 24th byte. Writing more than 24 bytes
        // would throw BufferOverflowException.
        val payloadBuff = ByteBuffer.allocate(24)
        payloadBuff.put(2.toByte())
        payloadBuff.put(0x15.toByte())
        val uuid = OpeningConfig.buildBeaconUuid(config.beaconUuidBase, index)
        for (b in UuidBytes.uuidToBytes(uuid)) {
            payloadBuff.put(b)
        }

        val modifierBytes = HexUtils.toBytes(config.hexPayload)
        // Each value yielded here is narrowed to a byte before it is written.
        for (b in g.a(modifierBytes, 4)) {
            payloadBuff.put(b.toByte())
        }
        payloadBuff.put(0xB5.toByte())
        return AdvertiseData.Builder()
            .addManufacturerData(76, payloadBuff.array().copyOf(payloadBuff.position())).build()
    }

    private fun startNonConnectableAdvertising() {
        val config = this.config
        if (!config.deviceName.isNullOrEmpty()) {
            bluetoothManager.adapter.name = config.deviceName
        }
        nonConnectableCallbacks = config.indices.map {
            // The platform ends each of these broadcasts by itself after 60000 ms, which is one
            // minute. That is separate from the ten-minute cleanup timer, which stopAdvertising
            // cancels.
            val advertiseSettings = AdvertiseSettings.Builder()
                .setAdvertiseMode(config.advertiseMode)
                .setConnectable(false)
                .setTimeout(60000)
                .setTxPowerLevel(config.txPowerLevel)
                .build()
            val advertiseData = buildNonConnectableData(config, it)
            val callback = NonConnectableCallback()
            advertiser.startAdvertising(advertiseSettings, advertiseData, callback)
            callback
        }
    }

    /**
     * Stops only when the base component confirms the session timed out, so a timer firing on its
     * own does not stop broadcasts.
     */
    override fun onTimeout(context: Any) {
        if (isTimedOut()) {
            stopAdvertisingOnTimeout()
        }
    }

    override fun isBleEnabled(): Boolean {
        return BleSupportHelper.isBleEnabled(context)
    }

    inner class ConnectableCallback : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            onConnectableStarted()
        }

        /**
         * The error code is turned into text, but only the base failure hook changes state.
         */
        override fun onStartFailure(errorCode: Int) {
            AdvertisementErrorCodeUtils.asString(errorCode)
            onConnectableStartFailed()
        }
    }

    inner class NonConnectableCallback : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            onNonConnectableStarted()
        }

        override fun onStartFailure(errorCode: Int) {
            AdvertisementErrorCodeUtils.asString(errorCode)
            onNonConnectableStartFailed()
        }
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(BleAdvertiser::class.java)
        /**
         * Ten minutes, 600000 ms, is how long the cleanup timer waits before calling onTimeout.
         */
        private val ADVERTISE_DURATION_MS = TimeUnit.MINUTES.toMillis(10)
    }
}
