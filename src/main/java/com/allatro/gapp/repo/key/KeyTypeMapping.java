/*
 * Holds five ordinal-indexed lookup tables for switches, three over DBKeyType and two over
 * DoorLockType. Each DBKeyType table gives a case number only to KILT. Both DoorLockType tables
 * number the same eight constants 1 to 8 in the same order. Any constant not assigned keeps 0.
 */
package com.allatro.gapp.repo.key;

import com.allatro.gapp.domain.DoorLockType;
import com.allatro.gapp.repo.key.model.db.DBKeyType;

import kotlin.Metadata;

// Ordinal tables backing switches over key types and door lock types
@Metadata(mv = {1, 1, 15})
public final class KeyTypeMapping {
    // Only this table is allocated in its declaration, which runs before the static block fills
    // it; the others are created inside the block.
    public static final int[] $EnumSwitchMapping$0 = new int[DBKeyType.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;
    public static final int[] $EnumSwitchMapping$4;

    static {
        // Only KILT gets case 1; every other DBKeyType ordinal reads 0.
        $EnumSwitchMapping$0[DBKeyType.KILT.ordinal()] = 1;
        $EnumSwitchMapping$1 = new int[DBKeyType.values().length];
        $EnumSwitchMapping$1[DBKeyType.KILT.ordinal()] = 1;
        // ASSA_ABLOY reads 1 and NONE reads 8.
        $EnumSwitchMapping$2 = new int[DoorLockType.values().length];
        $EnumSwitchMapping$2[DoorLockType.ASSA_ABLOY.ordinal()] = 1;
        $EnumSwitchMapping$2[DoorLockType.DORMAKABA.ordinal()] = 2;
        $EnumSwitchMapping$2[DoorLockType.SALTO.ordinal()] = 3;
        $EnumSwitchMapping$2[DoorLockType.IXVOBEX.ordinal()] = 4;
        $EnumSwitchMapping$2[DoorLockType.MIWA.ordinal()] = 5;
        $EnumSwitchMapping$2[DoorLockType.KILT.ordinal()] = 6;
        $EnumSwitchMapping$2[DoorLockType.MULTIPLE_KILTS.ordinal()] = 7;
        $EnumSwitchMapping$2[DoorLockType.NONE.ordinal()] = 8;
        // Same numbering as $2, held in a separate array.
        $EnumSwitchMapping$3 = new int[DoorLockType.values().length];
        $EnumSwitchMapping$3[DoorLockType.ASSA_ABLOY.ordinal()] = 1;
        $EnumSwitchMapping$3[DoorLockType.DORMAKABA.ordinal()] = 2;
        $EnumSwitchMapping$3[DoorLockType.SALTO.ordinal()] = 3;
        $EnumSwitchMapping$3[DoorLockType.IXVOBEX.ordinal()] = 4;
        $EnumSwitchMapping$3[DoorLockType.MIWA.ordinal()] = 5;
        $EnumSwitchMapping$3[DoorLockType.KILT.ordinal()] = 6;
        $EnumSwitchMapping$3[DoorLockType.MULTIPLE_KILTS.ordinal()] = 7;
        $EnumSwitchMapping$3[DoorLockType.NONE.ordinal()] = 8;
        // Same content as $0 and $1: only KILT is 1.
        $EnumSwitchMapping$4 = new int[DBKeyType.values().length];
        $EnumSwitchMapping$4[DBKeyType.KILT.ordinal()] = 1;
    }
}
