/*
 * Supplies the Analytics instance. create or the constructor binds an AnalyticsModule and an
 * AnalyticsUtils provider, and each get() resolves that provider and lets provideService call the
 * module's provideAnalytics.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.analytics.AnalyticsUtils;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceFactory implements Factory<Analytics> {
    /**
     * Both fields are final, so the module and provider are fixed once the factory is built.
     */
    private final AnalyticsModule factory;
    private final Provider<AnalyticsUtils> dependencyProvider;

    @Override
    public Analytics get() {
        return provideService(factory, dependencyProvider.get());
    }

    public ServiceFactory(AnalyticsModule factory, Provider<AnalyticsUtils> dependencyProvider) {
        this.factory = factory;
        this.dependencyProvider = dependencyProvider;
    }

    public static ServiceFactory create(AnalyticsModule factory, Provider<AnalyticsUtils> dependencyProvider) {
        return new ServiceFactory(factory, dependencyProvider);
    }

    public static Analytics provideService(AnalyticsModule factory, AnalyticsUtils dependency) {
        // checkNotNull turns a null from provideAnalytics into a NullPointerException.
        return Preconditions.checkNotNull(factory.provideAnalytics(dependency), "Cannot return null from a non-@Nullable @Provides method");
    }
}
