/*
 * Supplies a MapNavigationManager by passing the bound Context through the static
 * provideStayService to module.mapNavigationManager. The Context is resolved on each get() and the
 * result is not kept, so any reuse of an instance is decided outside this class.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;

import com.allatro.gapp.domain.MapNavigationManager;

import javax.inject.Provider;

public final class StayServiceFactory implements dagger.internal.Factory<MapNavigationManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public StayServiceFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MapNavigationManager get() {
    return provideStayService(module, contextProvider.get());
  }

  public static StayServiceFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new StayServiceFactory(module, contextProvider);
  }

  public static MapNavigationManager provideStayService(ApplicationModule module, Context context) {
    // A null manager throws NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(module.mapNavigationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
