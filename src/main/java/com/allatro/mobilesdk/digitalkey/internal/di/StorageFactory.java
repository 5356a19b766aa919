/*
 * Builds the Keystore from a Context through AllatroSdkModule.provideKeystore and rejects null
 * with NullPointerException. The component creates it per subcomponent inside DoubleCheck, so the
 * KeyManager and SDK object of one subcomponent receive the same Keystore.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import android.content.Context;

import com.allatro.mobilesdk.digitalkey.internal.persistence.Keystore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageFactory implements Factory<Keystore> {
  private final AllatroSdkModule module;

  private final Provider<Context> contextProvider;

  public StorageFactory(AllatroSdkModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Keystore get() {
    return Preconditions.checkNotNull(
        module.provideKeystore(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Keystore> create(
      AllatroSdkModule module, Provider<Context> contextProvider) {
    return new StorageFactory(module, contextProvider);
  }
}
