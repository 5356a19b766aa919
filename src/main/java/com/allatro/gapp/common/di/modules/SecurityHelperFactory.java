/*
 * Supplies a CompendiumUtility assembled by AppModule2.provideSecurityHelper from a Context, a
 * ZipDownloader, an EtagUtil and an Unzipper. The constructor and create() store four providers
 * without reading them; get() resolves one value from each and calls the static
 * provideSecurityHelper, which passes them to the module in the same order and throws a
 * NullPointerException rather than return null. No result is cached, so every get() asks the
 * providers and the module again.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;
import dagger.internal.Preconditions;
import com.allatro.gapp.util.EtagUtil;
import com.allatro.gapp.util.CompendiumUtility;
import com.allatro.gapp.util.Unzipper;
import com.allatro.gapp.util.ZipDownloader;
import javax.inject.Provider;

/**
 * dagger.internal.Factory implementation for providing a CompendiumUtility through
 * AppModule2.provideSecurityHelper.
 */
public final class SecurityHelperFactory implements dagger.internal.Factory {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the ZipDownloader that the module receives as contextHelper, second after the
   * Context.
   */
  private final Provider<ZipDownloader> contextHelperProvider;

  /**
   * Provides the EtagUtil that the module receives as lockHelper.
   */
  private final Provider<EtagUtil> lockHelperProvider;

  /**
   * Supplies the Unzipper passed last, as threadHelper.
   */
  private final Provider<Unzipper> threadHelperProvider;

  public SecurityHelperFactory(
      AppModule2 module,
      Provider<Context> contextProvider,
      Provider<ZipDownloader> contextHelperProvider,
      Provider<EtagUtil> lockHelperProvider,
      Provider<Unzipper> threadHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.contextHelperProvider = contextHelperProvider;
    this.lockHelperProvider = lockHelperProvider;
    this.threadHelperProvider = threadHelperProvider;
  }

  public CompendiumUtility get() {
    // Requests Context, ZipDownloader, EtagUtil and Unzipper on each call, in that order.
    return provideSecurityHelper(
        module, contextProvider.get(), contextHelperProvider.get(),
        lockHelperProvider.get(), threadHelperProvider.get());
  }

  public static SecurityHelperFactory create(
      AppModule2 module, Provider<Context> contextProvider,
      Provider<ZipDownloader> contextHelperProvider,
      Provider<EtagUtil> lockHelperProvider,
      Provider<Unzipper> threadHelperProvider) {
    return new SecurityHelperFactory(
        module, contextProvider, contextHelperProvider,
        lockHelperProvider, threadHelperProvider);
  }

  /**
   * Callers with already-resolved values can use this directly; checkNotNull throws with the
   * message below if the module returns null.
   */
  public static CompendiumUtility provideSecurityHelper(
      AppModule2 module,
      Context context,
      ZipDownloader contextHelper,
      EtagUtil lockHelper,
      Unzipper threadHelper) {
    return Preconditions.checkNotNull(
        module.provideSecurityHelper(
            context, contextHelper, lockHelper,
            threadHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
