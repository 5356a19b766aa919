/*
 * Produces a com.squareup.okhttp.OkHttpClient from AppModule.provideEventBus with no other inputs,
 * so the module alone is enough to build this factory.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

/**
 * Calls AppModule on every get(); whether callers share one com.squareup.okhttp.OkHttpClient depends on the
 * module.
 */
public final class ProvideEventBusFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return (provideEventBus());
  }

  public ProvideEventBusFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * A null client from the module throws NullPointerException carrying the message.
   * ProvideCryptoEngineFactory takes this type through its okHttpProvider.
   */
  public com.squareup.okhttp.OkHttpClient provideEventBus() {
    return dagger.internal.Preconditions.checkNotNull(module.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<com.squareup.okhttp.OkHttpClient> create(AppModule module) {
    return new ProvideEventBusFactory(module);
  }
}
