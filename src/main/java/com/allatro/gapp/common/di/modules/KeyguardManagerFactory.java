/*
 * Supplies a KeyguardManager through AppModule2.provideKeyguardManager: get() reads a Context from
 * contextProvider and passes it, with module, to the static provideKeyguardManager.
 */
package com.allatro.gapp.common.di.modules;

import android.app.KeyguardManager;
import android.content.Context;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * {@link dagger.internal.Factory} implementation for providing an instance of
 * {@link KeyguardManager}
 */
public final class KeyguardManagerFactory implements dagger.internal.Factory {
  private AppModule2 module;

  private Provider<Context> contextProvider;

  public KeyguardManager get() {
    return provideKeyguardManager(module, contextProvider.get());
  }

  /**
   * checkNotNull throws a NullPointerException with the message below when the module returns
   * null.
   */
  public static KeyguardManager provideKeyguardManager(
      AppModule2 module,
      Context context) {
    return Preconditions.checkNotNull(
        module.provideKeyguardManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
