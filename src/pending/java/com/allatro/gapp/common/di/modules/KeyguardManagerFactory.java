package com.allatro.gapp.common.di.modules;

import android.app.KeyguardManager;
import android.content.Context;
import b.a.d_2;
import javax.a.a_2;

/**
 * {@link b.a.b_2} implementation for providing an instance of
 * {@link KeyguardManager}
 */
public final class KeyguardManagerFactory implements b.a.b_2 {
  private AppModule2 module;

  private a_2<Context> contextProvider;

  @Override
  public Object b() {
    return get();
  }

  /**
   * Reads a Context from contextProvider on every call and passes it, with the module, to
   * provideKeyguardManager.
   */
  public KeyguardManager get() {
    return provideKeyguardManager(module, contextProvider.b());
  }

  public static KeyguardManager provideKeyguardManager(
      AppModule2 module,
      Context context) {
    return d_2.a(
        module.provideKeyguardManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
