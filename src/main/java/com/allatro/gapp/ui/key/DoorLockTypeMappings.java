/*
 * Maps DoorLockType ordinals to case numbers 1 to 8 for switches over lock types.
 */
package com.allatro.gapp.ui.key;

import com.allatro.gapp.domain.DoorLockType;

/**
 * Ordinal lookup table for switches over {@link DoorLockType}.
 */
@kotlin.Metadata(mv = {1, 1, 15})
public final class DoorLockTypeMappings {
    // Covers eight constants, and any DoorLockType outside them reads 0. For example, SALTO's
    // ordinal slot holds 5, so a switch on SALTO takes the case numbered 5.
    public static final int[] $EnumSwitchMapping$0 = new int[DoorLockType.values().length];

    static {
        $EnumSwitchMapping$0[DoorLockType.DORMAKABA.ordinal()] = 1;
        $EnumSwitchMapping$0[DoorLockType.ASSA_ABLOY.ordinal()] = 2;
        $EnumSwitchMapping$0[DoorLockType.KILT.ordinal()] = 3;
        $EnumSwitchMapping$0[DoorLockType.MULTIPLE_KILTS.ordinal()] = 4;
        $EnumSwitchMapping$0[DoorLockType.SALTO.ordinal()] = 5;
        $EnumSwitchMapping$0[DoorLockType.IXVOBEX.ordinal()] = 6;
        $EnumSwitchMapping$0[DoorLockType.MIWA.ordinal()] = 7;
        $EnumSwitchMapping$0[DoorLockType.NONE.ordinal()] = 8;
    }
}
