package com.allatro.gapp.common.di.modules;

import android.content.Context;
import b.a.d_2;
import com.allatro.gapp.repo.cache.DownloadCache;
import com.allatro.gapp.util.ZipDownloader;
import javax.a.a_2;

/**
 * b.a.b_2 implementation for providing a ZipDownloader through AppModule2.provideContextHelper.
 */
public final class ContextHelperFactory implements b.a.b_2 {
  private final AppModule2 module;

  private final a_2<Context> contextProvider;

  private final a_2<DownloadCache> contextStoreProvider;

  public ContextHelperFactory(
      AppModule2 module,
      a_2<Context> contextProvider, a_2<DownloadCache> contextStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.contextStoreProvider = contextStoreProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public ZipDownloader get() {
    // Reads the Context and the DownloadCache on every call. The static method calls the cache
    // appStore.
    return provideContextHelper(module, contextProvider.b(), contextStoreProvider.b());
  }

  public static ContextHelperFactory create(
      AppModule2 module,
      a_2<Context> contextProvider, a_2<DownloadCache> contextStoreProvider) {
    return new ContextHelperFactory(module, contextProvider, contextStoreProvider);
  }

  /**
   * Works without providers. The module's result is passed to d_2.a with the null message.
   */
  public static ZipDownloader provideContextHelper(
      AppModule2 module,
      Context context,
      DownloadCache appStore) {
    return d_2.a(
        module.provideContextHelper(context, appStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
