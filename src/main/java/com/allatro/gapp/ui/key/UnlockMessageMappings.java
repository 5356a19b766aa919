/*
 * Builds two ordinal-indexed tables for switch statements. One gives the two Bluetooth unlock
 * types case numbers 1 and 2, and the other gives twelve Message constants case numbers 1 to 12.
 */
package com.allatro.gapp.ui.key;

/**
 * Ordinal lookup tables for switches over {@link UnlockType} and {@link Message}.
 */
@kotlin.Metadata(mv = {1, 1, 15})
public final class UnlockMessageMappings {
    // Only BLUETOOTH and MULTIPLE_BLUETOOTH are set. Any other UnlockType ordinal stays 0 and
    // matches no case.
    public static final int[] $EnumSwitchMapping$0 = new int[UnlockType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[UnlockType.BLUETOOTH.ordinal()] = 1;
        $EnumSwitchMapping$0[UnlockType.MULTIPLE_BLUETOOTH.ordinal()] = 2;
        // Sized by Message.values().length, so every Message ordinal is a valid index. For
        // example, DOOR_OPENING_FAILED's slot holds 5 and NONE's holds 12.
        $EnumSwitchMapping$1 = new int[Message.values().length];
        $EnumSwitchMapping$1[Message.DOOR_OPENED.ordinal()] = 1;
        $EnumSwitchMapping$1[Message.TAP_TO_OPEN_LOCK.ordinal()] = 2;
        $EnumSwitchMapping$1[Message.HOLD_DEVICE_TO_LOCK.ordinal()] = 3;
        $EnumSwitchMapping$1[Message.DOOR_OPENING.ordinal()] = 4;
        $EnumSwitchMapping$1[Message.DOOR_OPENING_FAILED.ordinal()] = 5;
        $EnumSwitchMapping$1[Message.DOOR_OPENING_DEADBOLT.ordinal()] = 6;
        $EnumSwitchMapping$1[Message.LOCK_NOT_FOUND.ordinal()] = 7;
        $EnumSwitchMapping$1[Message.SEARCHING_LOCK.ordinal()] = 8;
        $EnumSwitchMapping$1[Message.GET_KEY_FAILED.ordinal()] = 9;
        $EnumSwitchMapping$1[Message.BLUETOOTH_NOT_SUPPORTED.ordinal()] = 10;
        $EnumSwitchMapping$1[Message.LOCK_IS_OUT_OF_RANGE.ordinal()] = 11;
        $EnumSwitchMapping$1[Message.NONE.ordinal()] = 12;
    }
}
