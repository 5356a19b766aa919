package com.allatro.gapp.common.di.modules;

import android.content.Context;
import b.a.d_2;
import com.allatro.gapp.util.Clock;
import com.allatro.gapp.util.CompendiumUtility;
import com.allatro.gapp.util.ThreadHelper;
import com.allatro.gapp.util.ZipDownloader;
import javax.a.a_2;

/**
 * b.a.b_2 implementation for providing a CompendiumUtility through
 * AppModule2.provideSecurityHelper.
 */
public final class SecurityHelperFactory implements b.a.b_2 {
  private final AppModule2 module;

  private final a_2<Context> contextProvider;

  private final a_2<ZipDownloader> contextHelperProvider;

  /**
   * Provides the Clock that the module receives as lockHelper.
   */
  private final a_2<Clock> lockHelperProvider;

  private final a_2<ThreadHelper> threadHelperProvider;

  public SecurityHelperFactory(
      AppModule2 module,
      a_2<Context> contextProvider,
      a_2<ZipDownloader> contextHelperProvider,
      a_2<Clock> lockHelperProvider,
      a_2<ThreadHelper> threadHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.contextHelperProvider = contextHelperProvider;
    this.lockHelperProvider = lockHelperProvider;
    this.threadHelperProvider = threadHelperProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public CompendiumUtility get() {
    // Requests Context, ZipDownloader, Clock and ThreadHelper on each call, in that order.
    return provideSecurityHelper(
        module, contextProvider.b(), contextHelperProvider.b(),
        lockHelperProvider.b(), threadHelperProvider.b());
  }

  public static SecurityHelperFactory create(
      AppModule2 module, a_2<Context> contextProvider,
      a_2<ZipDownloader> contextHelperProvider,
      a_2<Clock> lockHelperProvider,
      a_2<ThreadHelper> threadHelperProvider) {
    return new SecurityHelperFactory(
        module, contextProvider, contextHelperProvider,
        lockHelperProvider, threadHelperProvider);
  }

  /**
   * Use this when the four values are already in hand. The module's result goes to d_2.a with the
   * null message.
   */
  public static CompendiumUtility provideSecurityHelper(
      AppModule2 module,
      Context context,
      ZipDownloader contextHelper,
      Clock lockHelper,
      ThreadHelper threadHelper) {
    return d_2.a(
        module.provideSecurityHelper(
            context, contextHelper, lockHelper,
            threadHelper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
