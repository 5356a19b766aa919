/*
 * Supplies the ApiEnvironment from AppModule.provideSdkClient with no inputs. get() returns it
 * untyped, while create() yields a Factory<ApiEnvironment>.
 */
package com.allatro.mobilesdk.digitalkey.internal.di;

import com.allatro.mobilesdk.digitalkey.ApiEnvironment;

public final class ProvideSdkClientFactory implements dagger.internal.Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return (provideSdkClient());
  }

  public ProvideSdkClientFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Each call reaches the module again. A null result throws NullPointerException with the
   * message.
   */
  public ApiEnvironment provideSdkClient() {
    return dagger.internal.Preconditions.checkNotNull(module.provideSdkClient(), "Cannot return null from a non-@Nullable @Provides method");

  }
  public static dagger.internal.Factory<ApiEnvironment> create(AppModule module) {
    return new ProvideSdkClientFactory(module);
  }
}
