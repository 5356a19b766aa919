/*
 * Supplies the BehaviorConfig built by ConfigModule. get() delegates to the static
 * provideBehaviorConfig, which asks the module for an instance on each call, so each call yields a
 * new BehaviorConfigImpl.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.config.BehaviorConfig;

public final class BehaviorConfigFactory implements dagger.internal.Factory {
    private final ConfigModule configModule;

    public BehaviorConfigFactory(ConfigModule configModule) {
        this.configModule = configModule;
    }

    public BehaviorConfig get() {
        return provideBehaviorConfig(configModule);
    }

    public static BehaviorConfigFactory create(ConfigModule configModule) {
        return new BehaviorConfigFactory(configModule);
    }

    /**
     * Throws NullPointerException with the shown message if the module returns null, so callers
     * never receive null from this method.
     */
    public static BehaviorConfig provideBehaviorConfig(ConfigModule configModule) {
        return dagger.internal.Preconditions.checkNotNull(configModule.provideBehaviorConfig(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
