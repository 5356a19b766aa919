/*
 * Returns whatever AllatroSdkCredentialsProvider AppModule.provideSdkConfig gives, with nothing
 * else to resolve before the module call.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.mobilesdk.digitalkey.AllatroSdkCredentialsProvider;

/**
 * Supplies the AllatroSdkCredentialsProvider with no inputs; ProvideRequestHandlerFactory takes a
 * provider of the same type.
 */
public final class ProvideSdkConfigFactory implements dagger.internal.Factory {
  /**
   * The module is the only state. The assert in the constructor checks it only when assertions are
   * enabled.
   */
  private final AppModule module;

  @Override
  public Object get() {
    return (provideSdkConfig());
  }

  public ProvideSdkConfigFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * A null from the module throws NullPointerException rather than reaching
   * ProvideRequestHandlerFactory.
   */
  public AllatroSdkCredentialsProvider provideSdkConfig() {
    return dagger.internal.Preconditions.checkNotNull(module.provideSdkConfig(), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<AllatroSdkCredentialsProvider> create(AppModule module) {
    return new ProvideSdkConfigFactory(module);
  }
}
