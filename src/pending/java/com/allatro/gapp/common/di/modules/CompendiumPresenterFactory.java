package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.command.WebViewIndexPathCommand;
import com.allatro.gapp.ui.compendium.base.CordovaViewPresenter;
import javax.a.a_2;

/**
 * Yields a CordovaViewPresenter built from the WebViewIndexPathCommand; the provider is asked
 * again on every get(), since nothing is stored.
 */
public final class CompendiumPresenterFactory implements b.a.b_2 {
    private PresenterModule uiModule;
    private a_2<WebViewIndexPathCommand> webViewIndexPathCommand;

    @Override
    public Object b() {
        return get();
    }

    public CordovaViewPresenter get() {
        return provideCompendiumPresenter(uiModule, webViewIndexPathCommand.b());
    }

    public static CordovaViewPresenter provideCompendiumPresenter(PresenterModule uiModule,
            WebViewIndexPathCommand webViewIndexPathCommand) {
        return b.a.d_2.a(uiModule.provideCompendiumPresenter(webViewIndexPathCommand),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
