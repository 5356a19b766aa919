package com.allatro.gapp.common.di.modules;

import android.content.SharedPreferences;
import b.a.d_2;
import com.google.b.f_2;
import com.allatro.gapp.repo.RateYourStayRepo;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link RateYourStayRepo}
 */
public final class PreferencesRepositoryFactory implements b.a.b_2 {
  private final AppModule module;
  private final a_2<SharedPreferences> preferencesProvider;
  private final a_2<f_2> gsonProvider;

  /**
   * Only stores the providers. SharedPreferences and the f_2 value are not read until get() runs.
   */
  public PreferencesRepositoryFactory(
      AppModule module,
      a_2<SharedPreferences> preferencesProvider,
      a_2<f_2> gsonProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public RateYourStayRepo get() {
    // Preferences are fetched before the f_2 value, and a new pair is requested on every call.
    return providePreferencesRepository(module, preferencesProvider.b(), gsonProvider.b());
  }

  public static PreferencesRepositoryFactory create(
      AppModule module,
      a_2<SharedPreferences> preferencesProvider,
      a_2<f_2> gsonProvider) {
    return new PreferencesRepositoryFactory(module, preferencesProvider, gsonProvider);
  }

  /**
   * Builds the same RateYourStayRepo as get() from values already in hand. The module's result
   * goes to d_2.a with the null message.
   */
  public static RateYourStayRepo providePreferencesRepository(
      AppModule module,
      SharedPreferences preferences,
      f_2 gson) {
    return d_2.a(
        module.providePreferencesRepository(preferences, gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
