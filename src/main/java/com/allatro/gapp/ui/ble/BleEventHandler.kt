package com.allatro.gapp.ui.ble

import android.app.KeyguardManager
import com.allatro.gapp.analytics.Analytics
import com.allatro.gapp.domain.DoorLockType
import com.polidea.rxandroidble.RxBleClient

/** Reports what the BLE readiness screen saw: the phone's Bluetooth and location readiness, and its screen lock. */
interface BleEventHandler {
    fun onKeyScreenShown()
    fun onBleStateChanged(doorLockType: DoorLockType, state: RxBleClient.State)
}

class KeyFragmentPresenterImpl(private val analytics: Analytics, private val keyguardManager: KeyguardManager) : BleEventHandler {

    override fun onKeyScreenShown() =
        if (keyguardManager.isKeyguardSecure) analytics.eventSystemProtectionScreenEnabled() else analytics.eventSystemProtectionScreenDisabled()

    override fun onBleStateChanged(doorLockType: DoorLockType, state: RxBleClient.State) = when (state) {
        RxBleClient.State.READY -> analytics.eventBluetoothIsEnabled(doorLockType)
        RxBleClient.State.BLUETOOTH_NOT_ENABLED -> analytics.eventBluetoothIsNotEnabled(doorLockType)
        RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED -> analytics.eventLocationPermissionIsDenied(doorLockType)
        else -> analytics.eventBluetoothPromptShown(doorLockType)
    }
}
