/*
 * Turns Icon constants into fixed case numbers for switch statements.
 */
package com.allatro.gapp.ui.ble;

/**
 * Ordinal lookup table for switches over {@link BleMessageFragment.Companion.Icon}.
 */
@kotlin.Metadata(mv = {1, 1, 15})
public final class BleMessageMappings {
    // Sized to the Icon count and indexed by ordinal. LOCATION, BLUETOOTH and ERROR hold 1, 2 and
    // 3. Any other constant keeps the int default 0, which matches no case.
    public static final int[] $EnumSwitchMapping$0 = new int[BleMessageFragment.Companion.Icon.values().length];

    static {
        $EnumSwitchMapping$0[BleMessageFragment.Companion.Icon.LOCATION.ordinal()] = 1;
        $EnumSwitchMapping$0[BleMessageFragment.Companion.Icon.BLUETOOTH.ordinal()] = 2;
        $EnumSwitchMapping$0[BleMessageFragment.Companion.Icon.ERROR.ordinal()] = 3;
    }
}
