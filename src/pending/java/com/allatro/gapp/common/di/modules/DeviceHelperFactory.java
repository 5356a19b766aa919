package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.gapp.util.DeepLinkHandler;

/**
 * b.a.b_2 implementation for providing a DeepLinkHandler from AppModule2.provideDeviceHelper. It
 * has no other inputs.
 */
public final class DeviceHelperFactory implements b.a.b_2 {
  private AppModule2 module;

  @Override
  public Object b() {
    return get();
  }

  public DeepLinkHandler get() {
    return provideDeviceHelper(module);
  }

  public static DeepLinkHandler provideDeviceHelper(
      AppModule2 module) {
    return d_2.a(
        module.provideDeviceHelper(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
