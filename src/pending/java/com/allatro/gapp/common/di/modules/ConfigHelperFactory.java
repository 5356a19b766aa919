package com.allatro.gapp.common.di.modules;

import android.content.Context;
import b.a.d_2;
import com.google.b.f_2;
import com.allatro.gapp.common.config.BehaviorConfig;
import com.allatro.gapp.util.BrandPackUtility;
import com.allatro.gapp.util.ThreadHelper;
import com.allatro.gapp.util.ZipDownloader;
import javax.a.a_2;

/**
 * b.a.b_2 implementation for providing a BrandPackUtility through AppModule2.provideConfigHelper.
 */
public final class ConfigHelperFactory implements b.a.b_2 {
  private final AppModule2 module;

  private final a_2<Context> contextProvider;

  private final a_2<f_2> gsonProvider;

  /**
   * Provides the ZipDownloader that the module receives as contextHelper.
   */
  private final a_2<ZipDownloader> contextHelperProvider;

  private final a_2<ThreadHelper> threadHelperProvider;

  /**
   * Provides the BehaviorConfig, which is passed to the module last.
   */
  private final a_2<BehaviorConfig> configProvider;

  public ConfigHelperFactory(
      AppModule2 module, a_2<Context> contextProvider,
      a_2<f_2> gsonProvider,
      a_2<ZipDownloader> contextHelperProvider,
      a_2<ThreadHelper> threadHelperProvider,
      a_2<BehaviorConfig> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.contextHelperProvider = contextHelperProvider;
    this.threadHelperProvider = threadHelperProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public BrandPackUtility get() {
    // Reads five providers per call in this order: Context, f_2, ZipDownloader, ThreadHelper,
    // BehaviorConfig. This matches the module's parameter order.
    return provideConfigHelper(
        module, contextProvider.b(), gsonProvider.b(),
        contextHelperProvider.b(), threadHelperProvider.b(),
        configProvider.b());
  }

  public static ConfigHelperFactory create(
      AppModule2 module, a_2<Context> contextProvider,
      a_2<f_2> gsonProvider,
      a_2<ZipDownloader> contextHelperProvider,
      a_2<ThreadHelper> threadHelperProvider,
      a_2<BehaviorConfig> configProvider) {
    return new ConfigHelperFactory(
        module, contextProvider, gsonProvider,
        contextHelperProvider, threadHelperProvider,
        configProvider);
  }

  /**
   * Takes the five values already resolved. The BrandPackUtility from the module is passed to
   * d_2.a with the null message.
   */
  public static BrandPackUtility provideConfigHelper(
      AppModule2 module,
      Context context,
      f_2 gson,
      ZipDownloader contextHelper,
      ThreadHelper threadHelper,
      BehaviorConfig config) {
    return d_2.a(
        module.provideConfigHelper(
            context, gson, contextHelper, threadHelper,
            config),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
