/*
 * Produces the presenter from a WebViewIndexPathCommand via PresenterModule. get() resolves the
 * command provider on each call, and the static provideCompendiumPresenter rejects a null
 * presenter with NullPointerException.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.command.WebViewIndexPathCommand;
import com.allatro.gapp.ui.compendium.base.CordovaViewPresenter;
import javax.inject.Provider;

public final class CompendiumPresenterFactory implements dagger.internal.Factory {
    private PresenterModule uiModule;
    private Provider<WebViewIndexPathCommand> webViewIndexPathCommand;

    public CordovaViewPresenter get() {
        return provideCompendiumPresenter(uiModule, webViewIndexPathCommand.get());
    }

    /**
     * Can be called directly with a command that is already built, skipping the Provider.
     */
    public static CordovaViewPresenter provideCompendiumPresenter(PresenterModule uiModule,
            WebViewIndexPathCommand webViewIndexPathCommand) {
        return dagger.internal.Preconditions.checkNotNull(uiModule.provideCompendiumPresenter(webViewIndexPathCommand),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
