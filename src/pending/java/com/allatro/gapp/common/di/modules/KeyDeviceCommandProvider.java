/*
 * Wires a KeyDeviceCommand into a Dagger graph from four dependencies: the key repository, BLE
 * operations, analytics and the logger. The constructor stores the module and one provider per
 * dependency. Each get goes through provide, which resolves all four and calls the static
 * provideKeyDeviceCommand, and that method rejects a null from
 * CommandModule.provideKeyDeviceCommand.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.ble.BleOperations;
import com.allatro.gapp.repo.command.opendoor.KeyDeviceCommand;
import com.allatro.gapp.repo.key.KeyRepo;

public final class KeyDeviceCommandProvider implements dagger.internal.Factory {
  private CommandModule module;

  private javax.inject.Provider<KeyRepo> keyRepoProvider;

  /**
   * Supplies the Bluetooth Low Energy operations; this provider and the analytics one are inputs
   * that the other key command factories here do not take.
   */
  private javax.inject.Provider<BleOperations> bleOperationsProvider;

  private javax.inject.Provider<Analytics> analyticsProvider;

  private javax.inject.Provider<Logger> loggerProvider;

  public KeyDeviceCommandProvider(CommandModule module,
      javax.inject.Provider<KeyRepo> keyRepoProvider,
      javax.inject.Provider<BleOperations> bleOperationsProvider,
      javax.inject.Provider<Analytics> analyticsProvider,
      javax.inject.Provider<Logger> loggerProvider) {
    this.module = module;
    this.keyRepoProvider = keyRepoProvider;
    this.bleOperationsProvider = bleOperationsProvider;
    this.analyticsProvider = analyticsProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public Object get() {
    return provide();
  }

  /**
   * Resolves key repo, BLE operations, analytics and logger in that order on every call and hands
   * them to the module.
   */
  public KeyDeviceCommand provide() {
    // Arguments are resolved left to right, so a provider that throws stops the later providers
    // from being called.
    return provideKeyDeviceCommand(module, keyRepoProvider.get(), bleOperationsProvider.get(), analyticsProvider.get(), loggerProvider.get());
  }

  /**
   * Returns KeyDeviceCommand, not DigitalKeyOpenDoorCommand like the other key bindings; null
   * throws NullPointerException.
   */
  public static KeyDeviceCommand provideKeyDeviceCommand(CommandModule instance,
      KeyRepo keyRepo, BleOperations bleOperations, Analytics analytics, Logger logger) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideKeyDeviceCommand(keyRepo, bleOperations, analytics, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
