/*
 * Supplies a GetWeatherCommand by handing a WeatherFetcher and a ReservationsRepo, each taken from
 * its provider, to CommandModule.provideGetWeatherCommand. get() forwards to provide(), which
 * fetches both on every call and passes them to the static provideWeatherCommand, where the module
 * call and its null check happen. create() mirrors the constructor.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.GetWeatherCommand;
import com.allatro.weather.WeatherFetcher;

public final class WeatherCommandProvider implements dagger.internal.Factory {
  private final CommandModule module;

  private final javax.inject.Provider<WeatherFetcher> weatherFetcherProvider;

  private final javax.inject.Provider<ReservationsRepo> reservationsRepoProvider;

  @Override
  public Object get() {
    return provide();
  }

  public WeatherCommandProvider(CommandModule module,
      javax.inject.Provider<WeatherFetcher> weatherFetcherProvider,
      javax.inject.Provider<ReservationsRepo> reservationsRepoProvider) {
    this.module = module;
    this.weatherFetcherProvider = weatherFetcherProvider;
    this.reservationsRepoProvider = reservationsRepoProvider;
  }

  public GetWeatherCommand provide() {
    // The fetcher is requested before the repo, following Java's left-to-right argument
    // evaluation; if the fetcher provider throws, the repo is never requested.
    return provideWeatherCommand(module, weatherFetcherProvider.get(), reservationsRepoProvider.get());
  }

  public static WeatherCommandProvider create(CommandModule module,
      javax.inject.Provider<WeatherFetcher> weatherFetcherProvider,
      javax.inject.Provider<ReservationsRepo> reservationsRepoProvider) {
    return new WeatherCommandProvider(module, weatherFetcherProvider, reservationsRepoProvider);
  }

  /**
   * A null command from the module throws NullPointerException with the message below.
   */
  public static GetWeatherCommand provideWeatherCommand(CommandModule instance,
      WeatherFetcher weatherFetcher, ReservationsRepo reservationsRepo) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideGetWeatherCommand(weatherFetcher, reservationsRepo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
