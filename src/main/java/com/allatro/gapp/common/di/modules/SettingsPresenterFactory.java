/*
 * Produces the AboutAppPresenter from the EnvironmentConfig, analytics and the SDK initializer
 * through PresenterModule. get() resolves the providers, and the static provideSettingsPresenter
 * passes them on, throwing NullPointerException if the module returns null.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.mobilesdk.AllatroMobileSdkInitializer;
import com.allatro.gapp.ui.settings.AboutAppPresenter;
import javax.inject.Provider;

public final class SettingsPresenterFactory implements dagger.internal.Factory {
    private PresenterModule uiModule;
    private Provider<EnvironmentConfig> environmentConfig;
    private Provider<Analytics> analytics;
    /**
     * This is the same initializer type that CoreServicesFactory produces.
     */
    private Provider<AllatroMobileSdkInitializer> sdkInitializer;

    public AboutAppPresenter get() {
        // environmentConfig.get() is called twice, once for each EnvironmentConfig parameter;
        // whether both arguments are the same instance depends on that provider.
        return provideSettingsPresenter(uiModule, environmentConfig.get(), analytics.get(),
                environmentConfig.get(), sdkInitializer.get());
    }

    /**
     * The first and third parameters share the EnvironmentConfig type, so swapping them still
     * compiles. Both reach provideAboutPresenter in the same positions they arrive in.
     */
    public static AboutAppPresenter provideSettingsPresenter(PresenterModule uiModule,
            EnvironmentConfig environmentConfig, Analytics analytics, EnvironmentConfig config,
            AllatroMobileSdkInitializer sdkInitializer) {
        return dagger.internal.Preconditions.checkNotNull(
                uiModule.provideAboutPresenter(environmentConfig, analytics, config, sdkInitializer),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
