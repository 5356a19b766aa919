/*
 * Builds BleOperations from three bound dependencies: a BluetoothAdapter, the BleObservables and a
 * Logger. The instance holds only the module and the three providers. get() resolves all three and
 * passes them to the static provideBleManager, which calls module.provideBleOperations and rejects
 * a null result.
 */
package com.allatro.gapp.common.di.modules;

import android.bluetooth.BluetoothAdapter;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.ble.BleObservables;
import com.allatro.gapp.ble.BleOperations;

import javax.inject.Provider;

public final class BleManagerFactory implements dagger.internal.Factory<BleOperations> {
  private final ApplicationModule module;

  private final Provider<BluetoothAdapter> bluetoothAdapterProvider;

  /**
   * Supplies the BleObservables instance that becomes the second argument of provideBleOperations.
   */
  private final Provider<BleObservables> bleCallbackProvider;

  private final Provider<Logger> loggerProvider;

  public BleManagerFactory(ApplicationModule module,
      Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<BleObservables> bleCallbackProvider, Provider<Logger> loggerProvider) {
    this.module = module;
    this.bluetoothAdapterProvider = bluetoothAdapterProvider;
    this.bleCallbackProvider = bleCallbackProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public BleOperations get() {
    // Java evaluates these arguments left to right, so the adapter is resolved first, then the
    // observables, then the logger. If an earlier provider throws, the later ones are never asked.
    return provideBleManager(module, bluetoothAdapterProvider.get(), bleCallbackProvider.get(), loggerProvider.get());
  }

  public static BleManagerFactory create(ApplicationModule module,
      Provider<BluetoothAdapter> bluetoothAdapterProvider,
      Provider<BleObservables> bleCallbackProvider, Provider<Logger> loggerProvider) {
    return new BleManagerFactory(module, bluetoothAdapterProvider, bleCallbackProvider, loggerProvider);
  }

  public static BleOperations provideBleManager(ApplicationModule module,
      BluetoothAdapter adapter, BleObservables bleObservables, Logger logger) {
    return dagger.internal.Preconditions.checkNotNull(module.provideBleOperations(adapter, bleObservables, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
