package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.gapp.util.DeepLinkHandler;

/**
 * dagger.internal.Factory implementation for providing a DeepLinkHandler from AppModule2.provideDeviceHelper. It
 * has no other inputs.
 */
public final class DeviceHelperFactory implements dagger.internal.Factory {
  private AppModule2 module;

  public DeepLinkHandler get() {
    return provideDeviceHelper(module);
  }

  public static DeepLinkHandler provideDeviceHelper(
      AppModule2 module) {
    return Preconditions.checkNotNull(
        module.provideDeviceHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
