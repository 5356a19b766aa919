/*
 * Resolves a Context on each get() and passes it through the static provideCustomView to the
 * module's font method. The module and the Context provider are fixed at construction and never
 * replaced.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;

import com.allatro.gapp.ui.customviews.AllatroFont;

import javax.inject.Provider;

/**
 * Supplies AllatroFont from a Context. The module method called below decides which instance comes
 * back.
 */
public final class CustomViewFactory implements dagger.internal.Factory<AllatroFont> {
  private final ApplicationModule module;

  /**
   * Asked once per get(). Its result is not stored.
   */
  private final Provider<Context> contextProvider;

  public CustomViewFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AllatroFont get() {
    return provideCustomView(module, contextProvider.get());
  }

  public static CustomViewFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new CustomViewFactory(module, contextProvider);
  }

  public static AllatroFont provideCustomView(ApplicationModule module, Context context) {
    // A null font throws NullPointerException with this message rather than reaching an injection
    // site.
    return dagger.internal.Preconditions.checkNotNull(module.provideAllatroFont(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
