/*
 * Supplies a PageChecker built by AppModule2.provideWebViewSettings from an OkHttpClient. The
 * constructor and create() keep the module and busProvider; get() resolves the client and calls
 * the static provideWebViewSettings, whose checkNotNull throws a NullPointerException instead of
 * returning null. Nothing is cached between calls.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Preconditions;
import com.allatro.gapp.ui.settings.webview.PageChecker;
import com.squareup.okhttp.OkHttpClient;
import javax.inject.Provider;

/**
 * dagger.internal.Factory implementation for providing a PageChecker through AppModule2.provideWebViewSettings.
 */
public final class WebViewSettingsFactory implements dagger.internal.Factory {
  private final AppModule2 module;

  private final Provider<OkHttpClient> busProvider;

  public WebViewSettingsFactory(
      AppModule2 module,
      Provider<OkHttpClient> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  public PageChecker get() {
    // Requests the OkHttpClient value from busProvider on every call before asking the module.
    return provideWebViewSettings(module, busProvider.get());
  }

  public static WebViewSettingsFactory create(
      AppModule2 module,
      Provider<OkHttpClient> busProvider) {
    return new WebViewSettingsFactory(module, busProvider);
  }

  /**
   * Takes a resolved OkHttpClient, so it needs no provider; the module receives it as bus.
   */
  public static PageChecker provideWebViewSettings(
      AppModule2 module,
      OkHttpClient bus) {
    return Preconditions.checkNotNull(
        module.provideWebViewSettings(bus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
