package com.allatro.gapp.ui.ble;

import com.h.a.x;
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
        // Sized by the x.a_2 values; its five listed states map to 1..5, unlisted ones 0.
        $EnumSwitchMapping$1 = new int[x.a_2.values().length];
        $EnumSwitchMapping$1[x.a_2.READY.ordinal()] = 1;
        $EnumSwitchMapping$1[x.a_2.BLUETOOTH_NOT_AVAILABLE.ordinal()] = 2;
        $EnumSwitchMapping$1[x.a_2.LOCATION_PERMISSION_NOT_GRANTED.ordinal()] = 3;
        $EnumSwitchMapping$1[x.a_2.BLUETOOTH_NOT_ENABLED.ordinal()] = 4;
        $EnumSwitchMapping$1[x.a_2.LOCATION_SERVICES_NOT_ENABLED.ordinal()] = 5;
    }
}
