package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.mobilesdk.digitalkey.ApiEnvironment;
import javax.a.a_2;

/**
 * Turns the EnvironmentConfig into an ApiEnvironment; the constructor only stores the provider, so
 * the config is read on each get() and not at construction.
 */
public final class DigitalKeyFactory implements b.a.b_2 {
    private final AllatroMobileSdkModule appModule;
    private final a_2<EnvironmentConfig> environmentConfig;

    @Override
    public Object b() {
        return get();
    }

    public DigitalKeyFactory(AllatroMobileSdkModule appModule, a_2<EnvironmentConfig> environmentConfig) {
        this.appModule = appModule;
        this.environmentConfig = environmentConfig;
    }

    public ApiEnvironment get() {
        return provideDigitalKey(appModule, environmentConfig.b());
    }

    public static DigitalKeyFactory create(AllatroMobileSdkModule appModule,
            a_2<EnvironmentConfig> environmentConfig) {
        return new DigitalKeyFactory(appModule, environmentConfig);
    }

    public static ApiEnvironment provideDigitalKey(AllatroMobileSdkModule appModule,
            EnvironmentConfig environmentConfig) {
        return b.a.d_2.a(appModule.provideAllatroApiEnvironment(environmentConfig),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
