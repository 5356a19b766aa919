/*
 * The constructor and create only store the module and the Context provider. The static
 * provideDevice holds the call to ApiModule.provideWeatherClient, so it can be used without a
 * factory instance.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import com.allatro.gapp.common.api.KcsWeatherClient;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds KcsWeatherClient from a Context. WeatherFactory needs a KcsWeatherClient as its input.
 */
public final class DeviceFactory implements Factory<KcsWeatherClient> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  public DeviceFactory(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override public KcsWeatherClient get() {
    // The Context is fetched on every call, so each client is built from whatever Context the
    // provider returns at that moment.
    return provideDevice(module, contextProvider.get());
  }

  public static DeviceFactory create(ApiModule module, Provider<Context> contextProvider) {
    return new DeviceFactory(module, contextProvider);
  }

  public static KcsWeatherClient provideDevice(ApiModule instance, Context context) {
    // A null from provideWeatherClient raises NullPointerException with this message.
    return checkNotNull(instance.provideWeatherClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
