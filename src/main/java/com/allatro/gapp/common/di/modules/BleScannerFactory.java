/*
 * Supplies BleScanner2 by passing the bound Context to module.provideBleScanner. The factory holds
 * no scanner of its own, so whether repeated get() calls share one depends on the module method
 * and any scoping around this factory.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;

import com.allatro.gapp.ble.BleScanner2;

import javax.inject.Provider;

public final class BleScannerFactory implements dagger.internal.Factory<BleScanner2> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public BleScannerFactory(ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BleScanner2 get() {
    return provideBleScanner(module, contextProvider.get());
  }

  public static BleScannerFactory create(ApplicationModule module,
      Provider<Context> contextProvider) {
    return new BleScannerFactory(module, contextProvider);
  }

  public static BleScanner2 provideBleScanner(ApplicationModule module, Context context) {
    // A null scanner from the module throws NullPointerException here with this message.
    return dagger.internal.Preconditions.checkNotNull(module.provideBleScanner(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
