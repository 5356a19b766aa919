package com.allatro.gapp.common.di.modules;

import android.content.SharedPreferences;

import com.allatro.gapp.common.keys.KeyJobSchedulerWrapper;
import com.allatro.gapp.common.keys.KeyOperationsScheduler;

import javax.inject.Provider;

/**
 * Builds KeyOperationsScheduler from the key job scheduler wrapper and shared preferences. Both bindings must
 * be resolvable.
 */
public final class KeyManagerFactory implements dagger.internal.Factory<KeyOperationsScheduler> {
  private final ApplicationModule module;

  private final Provider<KeyJobSchedulerWrapper> keyStoreProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public KeyManagerFactory(ApplicationModule module,
      Provider<KeyJobSchedulerWrapper> keyStoreProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.keyStoreProvider = keyStoreProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public KeyOperationsScheduler get() {
    // Both are resolved on every call, the wrapper first. No KeyOperationsScheduler is kept here, so every
    // call asks the module again.
    return provideKeyManager(module, keyStoreProvider.get(), preferencesProvider.get());
  }

  public static KeyManagerFactory create(ApplicationModule module,
      Provider<KeyJobSchedulerWrapper> keyStoreProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new KeyManagerFactory(module, keyStoreProvider, preferencesProvider);
  }

  public static KeyOperationsScheduler provideKeyManager(ApplicationModule module,
      KeyJobSchedulerWrapper keyJobSchedulerWrapper, SharedPreferences preferences) {
    // A null from the module throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideKeyOperationsScheduler(keyJobSchedulerWrapper, preferences), "Cannot return null from a non-@Nullable @Provides method");
  }
}
