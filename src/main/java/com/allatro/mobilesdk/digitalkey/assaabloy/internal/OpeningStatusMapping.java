/*
 * Maps each OpeningStatus ordinal to a switch case number: SUCCESS gets 1, and every other status
 * stays at the default 0.
 */
package com.allatro.mobilesdk.digitalkey.assaabloy.internal;

import com.assaabloy.mobilekeys.api.ble.OpeningStatus;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 15})
public final class OpeningStatusMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[OpeningStatus.values().length];

    static {
        $EnumSwitchMapping$0[OpeningStatus.SUCCESS.ordinal()] = 1;
    }
}
