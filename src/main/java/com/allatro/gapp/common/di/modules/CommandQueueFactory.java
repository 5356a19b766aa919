/*
 * Supplies a WeatherRepo built by AppModule.provideCommandQueue from a GetWeatherCommand; get()
 * fetches the command from its provider and delegates to the static provideCommandQueue, which
 * throws instead of returning null. Nothing is cached here, so repeated get() calls repeat the
 * provider read and the module call.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.gapp.repo.WeatherRepo;
import com.allatro.gapp.repo.command.GetWeatherCommand;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link WeatherRepo}
 */
public final class CommandQueueFactory implements dagger.internal.Factory {
  private final AppModule module;
  private final Provider<GetWeatherCommand> commandStoreProvider;

  public CommandQueueFactory(
      AppModule module,
      Provider<GetWeatherCommand> commandStoreProvider) {
    this.module = module;
    this.commandStoreProvider = commandStoreProvider;
  }

  public WeatherRepo get() {
    return provideCommandQueue(module, commandStoreProvider.get());
  }

  public static CommandQueueFactory create(
      AppModule module,
      Provider<GetWeatherCommand> commandStoreProvider) {
    return new CommandQueueFactory(module, commandStoreProvider);
  }

  /**
   * Static, so callers already holding a GetWeatherCommand can skip the provider; checkNotNull
   * throws a NullPointerException when the module returns null.
   */
  public static WeatherRepo provideCommandQueue(
      AppModule module,
      GetWeatherCommand commandStore) {
    return Preconditions.checkNotNull(
        module.provideCommandQueue(commandStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
