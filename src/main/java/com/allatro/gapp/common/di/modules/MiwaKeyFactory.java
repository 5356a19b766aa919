/*
 * Supplies a DigitalKeyFragmentPresenter through the module's provideMiwaKeyFragmentPresenter. It
 * takes the same five dependency types as DigitalKeyFactory2 and SaltoKeyFactory, but calls a
 * different module method, so the factory used selects which module method builds the presenter.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MiwaKeyFactory implements Factory<DigitalKeyFragmentPresenter> {
    private PresenterModule module;
    private Provider<DigitalKeyOpenDoorCommand> commandProvider;
    private Provider<Analytics> sessionProvider;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<KeyRepo> keyProvider;
    private Provider<Logger> loggerProvider;

    /**
     * Each get() resolves all five providers afresh before calling the static provideMiwaKey,
     * which fails with a NullPointerException if the module returns null.
     */
    @Override
    public DigitalKeyFragmentPresenter get() {
        return provideMiwaKey(module, commandProvider.get(), sessionProvider.get(), queryProvider.get(), keyProvider.get(), loggerProvider.get());
    }

    public static DigitalKeyFragmentPresenter provideMiwaKey(PresenterModule module, DigitalKeyOpenDoorCommand command, Analytics analytics, ReservationsRepo reservationsRepo, KeyRepo keyRepo, Logger logger) {
        return Preconditions.checkNotNull(module.provideMiwaKeyFragmentPresenter(command, analytics, reservationsRepo, keyRepo, logger), "Cannot return null from a non-@Nullable @Provides method");
    }
}
