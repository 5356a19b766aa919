/*
 * Supplies a com.polidea.rxandroidble.RxBleClient by passing the Context from the injected
 * provider to ApplicationModule.provideRxBleClient. get() forwards to provide(), which delegates
 * to the static provideHttpClient, where the module call and its null check live. create() is a
 * static alias of the constructor.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;

public final class HttpClientProvider implements dagger.internal.Factory {
  private final ApplicationModule module;

  private final javax.inject.Provider<Context> contextProvider;

  @Override
  public Object get() {
    return provide();
  }

  public HttpClientProvider(ApplicationModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Returns the com.polidea.rxandroidble.RxBleClient value built by the module from the context; the module is called again
   * on every request.
   */
  public com.polidea.rxandroidble.RxBleClient provide() {
    return provideHttpClient(module, contextProvider.get());
  }

  public static HttpClientProvider create(ApplicationModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new HttpClientProvider(module, contextProvider);
  }

  /**
   * The context is handed over as received; a null client from the module throws
   * NullPointerException with the message below.
   */
  public static com.polidea.rxandroidble.RxBleClient provideHttpClient(ApplicationModule instance, Context context) {
    return dagger.internal.Preconditions.checkNotNull(instance.provideRxBleClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
