/*
 * Supplies a BrandPackUtility assembled by AppModule2.provideConfigHelper from five inputs: a
 * Context, a Gson, a ZipDownloader, an Unzipper and a BehaviorConfig. The constructor and create()
 * only store the providers, and nothing is read until get(), which fetches one value from each
 * provider and passes them to the static provideConfigHelper. That method guards the module's
 * result with checkNotNull, so callers never receive null. No instance is kept between calls.
 */
package com.allatro.gapp.common.di.modules;

import android.content.Context;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.util.BrandPackUtility;
import com.allatro.gapp.util.Unzipper;
import com.allatro.gapp.util.ZipDownloader;
import javax.inject.Provider;

/**
 * dagger.internal.Factory implementation for providing a BrandPackUtility through AppModule2.provideConfigHelper.
 */
public final class ConfigHelperFactory implements dagger.internal.Factory {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Supplies the ZipDownloader, passed as the module's third argument after the Context and the
   * Gson.
   */
  private final Provider<ZipDownloader> contextHelperProvider;

  /**
   * Supplies the Unzipper handed to the module as threadHelper, fourth in the argument list.
   */
  private final Provider<Unzipper> threadHelperProvider;

  private final Provider<BehaviorConfig> configProvider;

  public ConfigHelperFactory(
      AppModule2 module, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider,
      Provider<ZipDownloader> contextHelperProvider,
      Provider<Unzipper> threadHelperProvider,
      Provider<BehaviorConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.contextHelperProvider = contextHelperProvider;
    this.threadHelperProvider = threadHelperProvider;
    this.configProvider = configProvider;
  }

  public BrandPackUtility get() {
    // Reads five providers per call in this order: Context, Gson, ZipDownloader, Unzipper,
    // BehaviorConfig. This matches the module's parameter order.
    return provideConfigHelper(
        module, contextProvider.get(), gsonProvider.get(),
        contextHelperProvider.get(), threadHelperProvider.get(),
        configProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor; it reads no provider.
   */
  public static ConfigHelperFactory create(
      AppModule2 module, Provider<Context> contextProvider,
      Provider<Gson> gsonProvider,
      Provider<ZipDownloader> contextHelperProvider,
      Provider<Unzipper> threadHelperProvider,
      Provider<BehaviorConfig> configProvider) {
    return new ConfigHelperFactory(
        module, contextProvider, gsonProvider,
        contextHelperProvider, threadHelperProvider,
        configProvider);
  }

  /**
   * Takes already-resolved values, so it can build a BrandPackUtility without providers; a null
   * from the module raises a NullPointerException with the message below.
   */
  public static BrandPackUtility provideConfigHelper(
      AppModule2 module,
      Context context,
      Gson gson,
      ZipDownloader contextHelper,
      Unzipper threadHelper,
      BehaviorConfig config) {
    return Preconditions.checkNotNull(
        module.provideConfigHelper(
            context, gson, contextHelper, threadHelper,
            config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
