/*
 * Assembles a RoomService from five dependencies, each drawn from its own provider: the
 * GuestApplication, EnvironmentConfig, AbstractLogger, DiningDataProvider and
 * InjectTokenInterceptor. provide() fetches them on every call and passes them, with the
 * ApplicationModule, to the static provideRoomService. That method calls
 * ApplicationModule.provideRoomService and throws NullPointerException on a null result. get()
 * only forwards to provide(), and create() and the constructor just store the six references.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.GuestApplication;
import com.allatro.gapp.common.api.InjectTokenInterceptor;
import com.allatro.gapp.common.config.EnvironmentConfig;
import com.allatro.gapp.common.dining.DiningDataProvider;
import com.allatro.roomservice.RoomService;
import com.allatro.roomservice.analytics.AbstractLogger;

public final class RoomServiceProvider implements dagger.internal.Factory {
  private final ApplicationModule module;

  private final javax.inject.Provider<GuestApplication> applicationProvider;

  private final javax.inject.Provider<EnvironmentConfig> configProvider;

  private final javax.inject.Provider<AbstractLogger> loggerProvider;

  private final javax.inject.Provider<DiningDataProvider> diningDataProvider;

  /**
   * Supplies the InjectTokenInterceptor, passed last to the module.
   */
  private final javax.inject.Provider<InjectTokenInterceptor> interceptorProvider;

  @Override
  public Object get() {
    return provide();
  }

  public RoomServiceProvider(ApplicationModule module,
      javax.inject.Provider<GuestApplication> applicationProvider,
      javax.inject.Provider<EnvironmentConfig> configProvider,
      javax.inject.Provider<AbstractLogger> loggerProvider,
      javax.inject.Provider<DiningDataProvider> diningDataProvider,
      javax.inject.Provider<InjectTokenInterceptor> interceptorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
    this.loggerProvider = loggerProvider;
    this.diningDataProvider = diningDataProvider;
    this.interceptorProvider = interceptorProvider;
  }

  public RoomService provide() {
    // Arguments are evaluated left to right, so the providers are queried in field order from
    // application to interceptor; if one throws, the rest are skipped and no RoomService is built.
    return provideRoomService(module, applicationProvider.get(), configProvider.get(), loggerProvider.get(), diningDataProvider.get(), interceptorProvider.get());
  }

  public static RoomServiceProvider create(ApplicationModule module,
      javax.inject.Provider<GuestApplication> applicationProvider,
      javax.inject.Provider<EnvironmentConfig> configProvider,
      javax.inject.Provider<AbstractLogger> loggerProvider,
      javax.inject.Provider<DiningDataProvider> diningDataProvider,
      javax.inject.Provider<InjectTokenInterceptor> interceptorProvider) {
    return new RoomServiceProvider(module, applicationProvider, configProvider, loggerProvider, diningDataProvider, interceptorProvider);
  }

  /**
   * The five dependencies are passed positionally, in this same order, to the module method.
   */
  public static RoomService provideRoomService(ApplicationModule instance,
      GuestApplication application, EnvironmentConfig config, AbstractLogger abstractLogger,
      DiningDataProvider diningDataProvider, InjectTokenInterceptor injectTokenInterceptor) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideRoomService(application, config, abstractLogger, diningDataProvider, injectTokenInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
