/*
 * Holds two ordinal-indexed tables that translate HomeTab constants into case numbers 1 to 6 for
 * switch statements.
 */
package com.allatro.gapp.ui.home;

/**
 * Ordinal lookup tables for switches over {@link HomeTab}.
 */
@kotlin.Metadata(mv = {1, 1, 15})
public final class HomeTabMappings {
    // Each slot is read through a tab's ordinal(). A HomeTab constant not listed below stays 0,
    // which selects no case.
    public static final int[] $EnumSwitchMapping$0 = new int[HomeTab.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[HomeTab.RESERVATION.ordinal()] = 1;
        $EnumSwitchMapping$0[HomeTab.MESSAGES.ordinal()] = 2;
        $EnumSwitchMapping$0[HomeTab.SERVICES.ordinal()] = 3;
        $EnumSwitchMapping$0[HomeTab.NEARBY.ordinal()] = 4;
        $EnumSwitchMapping$0[HomeTab.DETAILS.ordinal()] = 5;
        $EnumSwitchMapping$0[HomeTab.COMPENDIUM.ordinal()] = 6;
        // This table gets the same values as the first but is a separate array, so each switch
        // reads its own copy. For example, NEARBY's slot holds 4 in both.
        $EnumSwitchMapping$1 = new int[HomeTab.values().length];
        $EnumSwitchMapping$1[HomeTab.RESERVATION.ordinal()] = 1;
        $EnumSwitchMapping$1[HomeTab.MESSAGES.ordinal()] = 2;
        $EnumSwitchMapping$1[HomeTab.SERVICES.ordinal()] = 3;
        $EnumSwitchMapping$1[HomeTab.NEARBY.ordinal()] = 4;
        $EnumSwitchMapping$1[HomeTab.DETAILS.ordinal()] = 5;
        $EnumSwitchMapping$1[HomeTab.COMPENDIUM.ordinal()] = 6;
    }
}
