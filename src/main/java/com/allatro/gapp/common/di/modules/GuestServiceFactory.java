/*
 * Resolves a Context on every get() and forwards it through the static provideGuestService to
 * module.notificationManager. The class keeps only the module and the Context provider, so any
 * reuse of a NotificationManager happens in the module or in scoping outside this class.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;

import com.allatro.gapp.domain.NotificationManager;

import javax.inject.Provider;

/**
 * Supplies NotificationManager from a Context. The module method called below decides which
 * instance comes back.
 */
public final class GuestServiceFactory implements dagger.internal.Factory<NotificationManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public GuestServiceFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    return provideGuestService(module, contextProvider.get());
  }

  public static GuestServiceFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new GuestServiceFactory(module, contextProvider);
  }

  public static NotificationManager provideGuestService(ApplicationModule module,
      Context context) {
    // A null NotificationManager throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.notificationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
