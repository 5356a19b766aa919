/*
 * Gives each DoorLockType a fixed case number from 1 to 8, indexed by its ordinal, so code can
 * switch on the number.
 */
package com.allatro.gapp.analytics;

import com.allatro.gapp.domain.DoorLockType;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15})
public final class DoorLockTypeMapping {
    // Sized by the enum's constant count so every ordinal is in range; any constant not set below
    // stays 0.
    public static final int[] $EnumSwitchMapping$0 = new int[DoorLockType.values().length];

    static {
        $EnumSwitchMapping$0[DoorLockType.NONE.ordinal()] = 1;
        $EnumSwitchMapping$0[DoorLockType.KILT.ordinal()] = 2;
        $EnumSwitchMapping$0[DoorLockType.MULTIPLE_KILTS.ordinal()] = 3;
        $EnumSwitchMapping$0[DoorLockType.ASSA_ABLOY.ordinal()] = 4;
        $EnumSwitchMapping$0[DoorLockType.SALTO.ordinal()] = 5;
        $EnumSwitchMapping$0[DoorLockType.IXVOBEX.ordinal()] = 6;
        $EnumSwitchMapping$0[DoorLockType.DORMAKABA.ordinal()] = 7;
        $EnumSwitchMapping$0[DoorLockType.MIWA.ordinal()] = 8;
    }
}
