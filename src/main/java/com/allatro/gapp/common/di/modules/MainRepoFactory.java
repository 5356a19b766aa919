/*
 * Forwards the SharedPreferences from preferencesProvider to AppModule.provideMainRepo each time
 * get() runs and returns the FcmTokenRepo it builds. create() and the constructor only store the
 * module and the provider.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import android.content.SharedPreferences;
import com.allatro.gapp.repo.FcmTokenRepo;
import javax.inject.Provider;

/**
 * This yields FcmTokenRepo from the module and the preferences it keeps the token in.
 */
public final class MainRepoFactory
    implements Factory {
  private final AppModule module;
  private final Provider<SharedPreferences> preferencesProvider;

  public MainRepoFactory(AppModule module, Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  public FcmTokenRepo get() {
    // The SharedPreferences are looked up on every call, not captured at construction.
    return provideMainRepo(module, preferencesProvider.get());
  }

  public static MainRepoFactory create(AppModule module, Provider<SharedPreferences> preferencesProvider) {
    return new MainRepoFactory(module, preferencesProvider);
  }

  /**
   * Returns an instance of FcmTokenRepo.
   */
  public static FcmTokenRepo provideMainRepo(AppModule module, SharedPreferences preferences) {
    // checkNotNull makes a null FcmTokenRepo from the module fail with a NullPointerException
    // carrying this message.
    return Preconditions.checkNotNull(
        module.provideMainRepo(preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
