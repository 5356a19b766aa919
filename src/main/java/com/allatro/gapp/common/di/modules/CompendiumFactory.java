/*
 * Supplies a CordovaViewPresenter by fetching a WebViewIndexPathCommand from its provider on each
 * get() and passing it to the module's provideEventsPresenter, with a null result rejected by
 * checkNotNull.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.gapp.repo.command.WebViewIndexPathCommand;
import com.allatro.gapp.ui.compendium.base.CordovaViewPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CompendiumFactory implements Factory<CordovaViewPresenter> {
    private PresenterModule module;
    private Provider<WebViewIndexPathCommand> commandProvider;

    @Override
    public CordovaViewPresenter get() {
        return provideCompendium(module, commandProvider.get());
    }

    /**
     * A null returned by the module surfaces here as a NullPointerException.
     */
    public static CordovaViewPresenter provideCompendium(PresenterModule module, WebViewIndexPathCommand command) {
        return Preconditions.checkNotNull(module.provideEventsPresenter(command), "Cannot return null from a non-@Nullable @Provides method");
    }
}
