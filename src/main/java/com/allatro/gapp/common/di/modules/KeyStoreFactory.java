/*
 * Supplies the KeyJobSchedulerWrapper that module.provideKeyJobSchedulerWrapper builds from the
 * bound Context. KeyManagerFactory takes this same type as its first dependency. get() resolves
 * the Context again on each call.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;

import com.allatro.gapp.common.keys.KeyJobSchedulerWrapper;

import javax.inject.Provider;

public final class KeyStoreFactory implements dagger.internal.Factory<KeyJobSchedulerWrapper> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public KeyStoreFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyJobSchedulerWrapper get() {
    return provideKeyStore(module, contextProvider.get());
  }

  public static KeyStoreFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new KeyStoreFactory(module, contextProvider);
  }

  public static KeyJobSchedulerWrapper provideKeyStore(ApplicationModule module, Context context) {
    // A null wrapper throws NullPointerException with this message instead of reaching a consumer.
    return dagger.internal.Preconditions.checkNotNull(module.provideKeyJobSchedulerWrapper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
