/*
 * Supplies a ZipDownloader made by AppModule2.provideContextHelper from a Context and a
 * DownloadCache. get() reads the Context provider first and then the DownloadCache provider, since
 * Java evaluates arguments left to right, and passes both to the static provideContextHelper,
 * which throws rather than return null. Nothing is cached between calls.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;
import dagger.internal.Preconditions;
import com.allatro.gapp.repo.cache.DownloadCache;
import com.allatro.gapp.util.ZipDownloader;
import javax.inject.Provider;

/**
 * dagger.internal.Factory implementation for providing a ZipDownloader through AppModule2.provideContextHelper.
 */
public final class ContextHelperFactory implements dagger.internal.Factory {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the DownloadCache that reaches the module as appStore.
   */
  private final Provider<DownloadCache> contextStoreProvider;

  public ContextHelperFactory(
      AppModule2 module,
      Provider<Context> contextProvider, Provider<DownloadCache> contextStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.contextStoreProvider = contextStoreProvider;
  }

  public ZipDownloader get() {
    return provideContextHelper(module, contextProvider.get(), contextStoreProvider.get());
  }

  public static ContextHelperFactory create(
      AppModule2 module,
      Provider<Context> contextProvider, Provider<DownloadCache> contextStoreProvider) {
    return new ContextHelperFactory(module, contextProvider, contextStoreProvider);
  }

  /**
   * Works on resolved values; checkNotNull throws a NullPointerException with the message below if
   * the module yields null.
   */
  public static ZipDownloader provideContextHelper(
      AppModule2 module,
      Context context,
      DownloadCache appStore) {
    return Preconditions.checkNotNull(
        module.provideContextHelper(context, appStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
