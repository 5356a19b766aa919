/*
 * Supplies the ActivationStore that module.provideActivationAttemptsPersister builds from a
 * RealmProvider. get() asks its provider for a RealmProvider on every call and hands both to the
 * static provideActivationKey. Callers that already hold a RealmProvider can call that static
 * method directly, without a factory instance.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.common.db.RealmProvider;
import com.allatro.gapp.common.keys.activation.ActivationStore;

import javax.inject.Provider;

public final class ActivationKeyFactory implements dagger.internal.Factory<ActivationStore> {
  private final ApplicationModule module;

  private final Provider<RealmProvider> activationDaoProvider;

  public ActivationKeyFactory(ApplicationModule module,
      Provider<RealmProvider> activationDaoProvider) {
    this.module = module;
    this.activationDaoProvider = activationDaoProvider;
  }

  @Override
  public ActivationStore get() {
    return provideActivationKey(module, activationDaoProvider.get());
  }

  public static ActivationKeyFactory create(ApplicationModule module,
      Provider<RealmProvider> activationDaoProvider) {
    return new ActivationKeyFactory(module, activationDaoProvider);
  }

  public static ActivationStore provideActivationKey(ApplicationModule module,
      RealmProvider realmProvider) {
    // If the module returns null, this throws NullPointerException with the given message, so
    // get() never hands out null.
    return dagger.internal.Preconditions.checkNotNull(module.provideActivationAttemptsPersister(realmProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
