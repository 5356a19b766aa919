package com.allatro.gapp.ui.ble;

import com.polidea.rxandroidble.RxBleClient;
import com.allatro.gapp.domain.DoorLockType;

/**
 * Ordinal lookup tables for switches over door lock types and Bluetooth client states.
 */
@kotlin.Metadata(mv = {1, 1, 15})
public final class BleLockMappings {
    // Indexed by DoorLockType ordinal; only KILT (1) and MULTIPLE_KILTS (2) are set, others read
    // 0.
    public static final int[] $EnumSwitchMapping$0 = new int[DoorLockType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[DoorLockType.KILT.ordinal()] = 1;
        $EnumSwitchMapping$0[DoorLockType.MULTIPLE_KILTS.ordinal()] = 2;
        // Sized by the RxBleClient.State values; its five listed states map to 1..5, unlisted ones 0.
        $EnumSwitchMapping$1 = new int[RxBleClient.State.values().length];
        $EnumSwitchMapping$1[RxBleClient.State.READY.ordinal()] = 1;
        $EnumSwitchMapping$1[RxBleClient.State.BLUETOOTH_NOT_AVAILABLE.ordinal()] = 2;
        $EnumSwitchMapping$1[RxBleClient.State.LOCATION_PERMISSION_NOT_GRANTED.ordinal()] = 3;
        $EnumSwitchMapping$1[RxBleClient.State.BLUETOOTH_NOT_ENABLED.ordinal()] = 4;
        $EnumSwitchMapping$1[RxBleClient.State.LOCATION_SERVICES_NOT_ENABLED.ordinal()] = 5;
    }
}
