package com.allatro.gapp.common.di.modules;

import android.content.SharedPreferences;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import com.allatro.gapp.repo.RateYourStayRepo;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link RateYourStayRepo}
 */
public final class PreferencesRepositoryFactory implements dagger.internal.Factory {
  private final AppModule module;
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<Gson> gsonProvider;

  /**
   * Only stores the providers. SharedPreferences and the Gson value are not read until get() runs.
   */
  public PreferencesRepositoryFactory(
      AppModule module,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  public RateYourStayRepo get() {
    // Preferences are fetched before the Gson value, and a new pair is requested on every call.
    return providePreferencesRepository(module, preferencesProvider.get(), gsonProvider.get());
  }

  public static PreferencesRepositoryFactory create(
      AppModule module,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider) {
    return new PreferencesRepositoryFactory(module, preferencesProvider, gsonProvider);
  }

  /**
   * Builds the same RateYourStayRepo as get() from values already in hand. The module's result
   * goes to d_2.a with the null message.
   */
  public static RateYourStayRepo providePreferencesRepository(
      AppModule module,
      SharedPreferences preferences,
      Gson gson) {
    return Preconditions.checkNotNull(
        module.providePreferencesRepository(preferences, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
