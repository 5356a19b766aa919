/*
 * Supplies the EnvironmentConfig from ConfigModule, which builds a new EnvironmentConfigImpl with
 * the argument "stable" on each call. get() delegates to the static provideEnvironmentConfig.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.config.EnvironmentConfig;

public final class EnvironmentConfigFactory implements dagger.internal.Factory {
    private final ConfigModule configModule;

    public EnvironmentConfigFactory(ConfigModule configModule) {
        this.configModule = configModule;
    }

    public EnvironmentConfig get() {
        return provideEnvironmentConfig(configModule);
    }

    public static EnvironmentConfigFactory create(ConfigModule configModule) {
        return new EnvironmentConfigFactory(configModule);
    }

    /**
     * Throws NullPointerException with the shown message if the module ever returns null.
     */
    public static EnvironmentConfig provideEnvironmentConfig(ConfigModule configModule) {
        return dagger.internal.Preconditions.checkNotNull(configModule.provideEnvironmentConfig(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
