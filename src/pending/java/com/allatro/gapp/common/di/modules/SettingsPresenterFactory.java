package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.ui.settings.SettingsPresenter;
import javax.a.a_2;

public final class SettingsPresenterFactory implements b.a.b_2 {
    private PresenterModule uiModule;
    private a_2<EnvironmentConfig> environmentConfig;
    private a_2<Analytics> analytics;
    private a_2<AllatroMobileSdkInitializer> sdkInitializer;

    @Override
    public Object b() {
        return get();
    }

    public SettingsPresenter get() {
        // environmentConfig.b() is called twice, once for each EnvironmentConfig parameter;
        // whether both arguments are the same instance depends on that provider.
        return provideSettingsPresenter(uiModule, environmentConfig.b(), analytics.b(),
                environmentConfig.b(), sdkInitializer.b());
    }

    /**
     * environmentConfig and config share a type, so swapping them still compiles; their order must
     * match provideAboutPresenter.
     */
    public static SettingsPresenter provideSettingsPresenter(PresenterModule uiModule,
            EnvironmentConfig environmentConfig, Analytics analytics, EnvironmentConfig config,
            AllatroMobileSdkInitializer sdkInitializer) {
        return b.a.d_2.a(
                uiModule.provideAboutPresenter(environmentConfig, analytics, config, sdkInitializer),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
