package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.gapp.repo.WeatherRepo;
import com.allatro.gapp.repo.command.GetWeatherCommand;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link WeatherRepo}
 */
public final class CommandQueueFactory implements b.a.b_2 {
  private final AppModule module;
  /**
   * Provides the GetWeatherCommand that module.provideCommandQueue receives as commandStore.
   */
  private final a_2<GetWeatherCommand> commandStoreProvider;

  public CommandQueueFactory(
      AppModule module,
      a_2<GetWeatherCommand> commandStoreProvider) {
    this.module = module;
    this.commandStoreProvider = commandStoreProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public WeatherRepo get() {
    // Requests a GetWeatherCommand on each call, and the module builds the WeatherRepo from it.
    return provideCommandQueue(module, commandStoreProvider.b());
  }

  public static CommandQueueFactory create(
      AppModule module,
      a_2<GetWeatherCommand> commandStoreProvider) {
    return new CommandQueueFactory(module, commandStoreProvider);
  }

  public static WeatherRepo provideCommandQueue(
      AppModule module,
      GetWeatherCommand commandStore) {
    return d_2.a(
        module.provideCommandQueue(commandStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
