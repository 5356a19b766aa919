/*
 * Turns the EnvironmentConfig into the SDK's ApiEnvironment by passing it to the module's
 * API-environment provide method. get() resolves the config provider on each call, and the static
 * provideDigitalKey throws NullPointerException if the module returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.mobilesdk.digitalkey.ApiEnvironment;
import javax.inject.Provider;

public final class DigitalKeyFactory implements dagger.internal.Factory {
    private final AllatroMobileSdkModule appModule;
    /**
     * This is the type EnvironmentConfigFactory supplies; through ConfigModule it is an
     * EnvironmentConfigImpl built with "stable".
     */
    private final Provider<EnvironmentConfig> environmentConfig;

    public DigitalKeyFactory(AllatroMobileSdkModule appModule, Provider<EnvironmentConfig> environmentConfig) {
        this.appModule = appModule;
        this.environmentConfig = environmentConfig;
    }

    public ApiEnvironment get() {
        return provideDigitalKey(appModule, environmentConfig.get());
    }

    public static DigitalKeyFactory create(AllatroMobileSdkModule appModule,
            Provider<EnvironmentConfig> environmentConfig) {
        return new DigitalKeyFactory(appModule, environmentConfig);
    }

    public static ApiEnvironment provideDigitalKey(AllatroMobileSdkModule appModule,
            EnvironmentConfig environmentConfig) {
        return dagger.internal.Preconditions.checkNotNull(appModule.provideAllatroApiEnvironment(environmentConfig),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
