package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.config.ServerEnvironment;

// Maps each ServerEnvironment constant to its branch index in a switch over the environment.
@kotlin.Metadata(
   mv = {1, 1, 15}
)
public final class ServerEnvironmentSwitchMap {
    // Sized by ServerEnvironment.values(); constants other than PRODUCTION and STAGING keep Java's
    // default of 0.
    public static final int[] $EnumSwitchMapping$0 = new int[ServerEnvironment.values().length];

    static {
        $EnumSwitchMapping$0[ServerEnvironment.PRODUCTION.ordinal()] = 1;
        $EnumSwitchMapping$0[ServerEnvironment.STAGING.ordinal()] = 2;
    }
}
