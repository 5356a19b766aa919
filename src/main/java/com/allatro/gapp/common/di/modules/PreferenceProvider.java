/*
 * Exposes the com.f2prateek.rx.preferences.Preference<String> returned by
 * ApplicationModule.sessionKeyPref() as a factory. get() and provide() both end in the static
 * providePreference, and the class takes no dependency providers, only the module.
 */
package com.allatro.gapp.common.di.modules;

public final class PreferenceProvider implements dagger.internal.Factory {
  private final ApplicationModule module;

  @Override
  public Object get() {
    return provide();
  }

  public PreferenceProvider(ApplicationModule module) {
    this.module = module;
  }

  public com.f2prateek.rx.preferences.Preference<String> provide() {
    return providePreference(module);
  }

  /**
   * Static alias of the constructor; the module reference is stored as is.
   */
  public static PreferenceProvider create(ApplicationModule module) {
    return new PreferenceProvider(module);
  }

  /**
   * Returns the com.f2prateek.rx.preferences.Preference<String> value from the module; null throws NullPointerException, and
   * each call asks the module anew.
   */
  public static com.f2prateek.rx.preferences.Preference<String> providePreference(ApplicationModule instance) {
    return dagger.internal.Preconditions.checkNotNull(instance.sessionKeyPref(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
