/*
 * Builds a StaticDocWebViewPresenter from a TokenRepo and a PageChecker through
 * PresenterModule.provideSettingWebViewPresenter. The constructor stores the module and both
 * providers, and get() resolves them on every call.
 */
package com.allatro.gapp.common.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.allatro.gapp.repo.TokenRepo;
import com.allatro.gapp.ui.settings.webview.PageChecker;
import com.allatro.gapp.ui.settings.webview.StaticDocWebViewPresenter;
import javax.inject.Provider;

public final class WebViewFactory
    implements Factory {
  

  private  PresenterModule module;
  /**
   * webRepoProvider supplies the TokenRepo, and presenterProvider supplies the PageChecker rather
   * than a presenter.
   */
  private  Provider<TokenRepo> webRepoProvider;
  private  Provider<PageChecker> presenterProvider;

  public WebViewFactory(PresenterModule module, Provider<TokenRepo> webRepoProvider,
      Provider<PageChecker> presenterProvider) {
    this.module = module;
    this.webRepoProvider = webRepoProvider;
    this.presenterProvider = presenterProvider;
  }

  public  StaticDocWebViewPresenter get() {
    return provideWebView(module, webRepoProvider.get(), presenterProvider.get());
  }

  /**
   * Returns an instance of StaticDocWebViewPresenter.
   */
  public static  StaticDocWebViewPresenter provideWebView(
          PresenterModule module, TokenRepo webRepo, PageChecker presenter) {
    // Arguments reach the module in the same order, TokenRepo then PageChecker, and a null
    // presenter causes a NullPointerException.
    return Preconditions
        .checkNotNull(module.provideSettingWebViewPresenter(webRepo, presenter), "Cannot return null from a non-@Nullable @Provides method");
  }
}
