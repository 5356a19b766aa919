/*
 * Supplies a ConnectionChecker by passing a Context from contextProvider to
 * ApiModule.provideConnectionChecker.
 */
package com.allatro.gapp.common.di.modules;

import static dagger.internal.Preconditions.checkNotNull;

import android.content.Context;
import com.allatro.gapp.common.api.ConnectionChecker;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ResourcesFactory implements Factory<ConnectionChecker> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  public ResourcesFactory(ApiModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override public ConnectionChecker get() {
    // The Context is resolved on every call, so each request reaches the module method afresh.
    return provideResources(module, contextProvider.get());
  }

  public static ResourcesFactory create(ApiModule module, Provider<Context> contextProvider) {
    return new ResourcesFactory(module, contextProvider);
  }

  public static ConnectionChecker provideResources(ApiModule instance, Context context) {
    // A null ConnectionChecker is turned into NullPointerException with this message.
    return checkNotNull(instance.provideConnectionChecker(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
