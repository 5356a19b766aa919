/*
 * Pairs with DeviceFactory, whose KcsWeatherClient type is the single input here, and turns that
 * client into a WeatherFetcher on every get().
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import com.allatro.gapp.common.api.KcsWeatherClient;
import com.allatro.weather.WeatherFetcher;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds WeatherFetcher from a KcsWeatherClient through provideWeatherLoader. Each get() resolves the
 * client first.
 */
public final class WeatherFactory implements Factory<WeatherFetcher> {
  private final ApiModule module;

  private final Provider<KcsWeatherClient> deviceProvider;

  public WeatherFactory(ApiModule module, Provider<KcsWeatherClient> deviceProvider) {
    this.module = module;
    this.deviceProvider = deviceProvider;
  }

  @Override public WeatherFetcher get() {
    // The client is resolved before provideWeatherLoader runs, so a failure in the client provider
    // means no fetcher is requested.
    return provideWeather(module, deviceProvider.get());
  }

  public static WeatherFactory create(ApiModule module,
      Provider<KcsWeatherClient> deviceProvider) {
    return new WeatherFactory(module, deviceProvider);
  }

  public static WeatherFetcher provideWeather(ApiModule instance,
      KcsWeatherClient device) {
    // checkNotNull throws NullPointerException with this message if provideWeatherLoader returns
    // null.
    return checkNotNull(instance.provideWeatherLoader(device), "Cannot return null from a non-@Nullable @Provides method");
  }
}
