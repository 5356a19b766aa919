/*
 * Maps LockType ordinals to case numbers 1 to 6, running from SALTO_LOCK to MIWA_LOCK in the order
 * listed. Any constant not listed keeps 0.
 */
package com.allatro.gapp.domain;

import com.allatro.api.v1.LockType;

import kotlin.Metadata;

// Ordinal lookup table for when-expressions over LockType.
@Metadata(mv = { 1, 1, 15}) public final class LockTypeMapping {
    // The array is filled once by the static block when the class loads. Its size comes from
    // values().length, so any ordinal is a valid index.
    public static final int[] $EnumSwitchMapping$0 = new int[LockType.values().length];

    static {
        $EnumSwitchMapping$0[LockType.SALTO_LOCK.ordinal()] = 1;
        $EnumSwitchMapping$0[LockType.ASSA_ABLOY_LOCK.ordinal()] = 2;
        $EnumSwitchMapping$0[LockType.KILT_LOCK.ordinal()] = 3;
        $EnumSwitchMapping$0[LockType.HAEFELE_LOCK.ordinal()] = 4;
        $EnumSwitchMapping$0[LockType.DORMAKABA_LOCK.ordinal()] = 5;
        $EnumSwitchMapping$0[LockType.MIWA_LOCK.ordinal()] = 6;
    }
}
