package com.allatro.gapp.common.di.modules;

import b.a.b_2;
import b.a.d_2;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.ui.settings.webview.PageChecker;
import com.allatro.gapp.ui.settings.webview.StaticDocWebViewPresenter;
import javax.a.a_2;

public final class WebViewFactory
    implements b_2 {
  

  private  PresenterModule module;
  /**
   * These names do not match their types: webRepoProvider yields a TokenRepo and presenterProvider
   * a PageChecker, and they are passed in that order.
   */
  private  a_2<TokenRepo> webRepoProvider;
  private  a_2<PageChecker> presenterProvider;

  @Override
  public Object b() {
    return get();
  }

  /**
   * Both providers are resolved on every call, and no presenter is kept here.
   */
  public  StaticDocWebViewPresenter get() {
    return provideWebView(module, webRepoProvider.b(), presenterProvider.b());
  }

  /**
   * Returns an instance of StaticDocWebViewPresenter.
   */
  public static  StaticDocWebViewPresenter provideWebView(
          PresenterModule module, TokenRepo webRepo, PageChecker presenter) {
    return d_2
        .a(module.provideWebView(webRepo, presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
