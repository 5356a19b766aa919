/*
 * Exposes ApplicationModule.btAdapter() as a BluetoothAdapter binding and calls it again on each
 * get().
 */
package com.allatro.gapp.common.di.modules;

import android.bluetooth.BluetoothAdapter;
import dagger.internal.Factory;

public final class BluetoothAdapterFactory implements Factory<BluetoothAdapter> {
  private final ApplicationModule component;

  public BluetoothAdapterFactory(ApplicationModule component) {
    this.component = component;
  }

  @Override public BluetoothAdapter get() {
    return provideBluetoothAdapter(component);
  }

  public static BluetoothAdapterFactory create(ApplicationModule component) {
    return new BluetoothAdapterFactory(component);
  }

  public static BluetoothAdapter provideBluetoothAdapter(ApplicationModule instance) {
    // Unlike the other factories in this package there is no checkNotNull here, so a null from
    // btAdapter() is passed straight to the caller.
    return instance.btAdapter();
  }
}
