/*
 * Maps each LockResult ordinal to a switch case number: SCAN_TIMEOUT gets 1, and every other
 * result stays at the default 0.
 */
package com.allatro.mobilesdk.digitalkey.ixvobex.internal;

import com.ixvobex.smartphone_key.receiver.LockResult;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15})
public final class LockResultMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[LockResult.values().length];

    static {
        $EnumSwitchMapping$0[LockResult.SCAN_TIMEOUT.ordinal()] = 1;
    }
}
