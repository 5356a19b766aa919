package com.allatro.gapp.common.di.modules;

import b.a.d_2;
import com.allatro.gapp.ui.settings.webview.PageChecker;
import com.squareup.a.r;
import javax.a.a_2;

/**
 * b.a.b_2 implementation for providing a PageChecker through AppModule2.provideWebViewSettings.
 */
public final class WebViewSettingsFactory implements b.a.b_2 {
  private final AppModule2 module;

  private final a_2<r> busProvider;

  public WebViewSettingsFactory(
      AppModule2 module,
      a_2<r> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  @Override
  public Object b() {
    return get();
  }

  public PageChecker get() {
    // Requests the r value from busProvider on every call before asking the module.
    return provideWebViewSettings(module, busProvider.b());
  }

  public static WebViewSettingsFactory create(
      AppModule2 module,
      a_2<r> busProvider) {
    return new WebViewSettingsFactory(module, busProvider);
  }

  public static PageChecker provideWebViewSettings(
      AppModule2 module,
      r bus) {
    return d_2.a(
        module.provideWebViewSettings(bus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
