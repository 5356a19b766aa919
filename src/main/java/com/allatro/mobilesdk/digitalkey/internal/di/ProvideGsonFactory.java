/*
 * Supplies the com.google.gson.Gson from AppModule.provideGson with no inputs.
 * ProvideKeyRepositoryFactory and ProvideCryptoEngineFactory each take a Provider of this type.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

public final class ProvideGsonFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return (provideGson());
  }

  public ProvideGsonFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * A null from the module throws NullPointerException instead of being handed on.
   */
  public com.google.gson.Gson provideGson() {
    return dagger.internal.Preconditions.checkNotNull(module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<com.google.gson.Gson> create(AppModule module) {
    return new ProvideGsonFactory(module);
  }
}
