/*
 * Supplies DigitalKeyFragmentPresenter for dependency injection. get() resolves five dependencies
 * from their providers in parameter order and hands them to the static provideDigitalKey, which
 * forwards them unchanged and fails on a null module result.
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

/**
 * Produces DigitalKeyFragmentPresenter via provideIxvobexKeyFragmentPresenter. MiwaKeyFactory and
 * SaltoKeyFactory produce the same type from the same arguments through other module methods.
 */
public final class DigitalKeyFactory2 implements Factory<DigitalKeyFragmentPresenter> {
    private PresenterModule module;
    private Provider<DigitalKeyOpenDoorCommand> commandProvider;
    private Provider<Analytics> sessionProvider;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<KeyRepo> keyProvider;
    private Provider<Logger> loggerProvider;

    /**
     * Each call asks every provider again, so whether the command, repos and logger are shared
     * between presenters depends on how those providers are scoped.
     */
    @Override
    public DigitalKeyFragmentPresenter get() {
        return provideDigitalKey(module, commandProvider.get(), sessionProvider.get(), queryProvider.get(), keyProvider.get(), loggerProvider.get());
    }

    public static DigitalKeyFragmentPresenter provideDigitalKey(PresenterModule module, DigitalKeyOpenDoorCommand command, Analytics analytics, ReservationsRepo reservationsRepo, KeyRepo keyRepo, Logger logger) {
        // checkNotNull throws a NullPointerException with this message rather than return null.
        return Preconditions.checkNotNull(module.provideIxvobexKeyFragmentPresenter(command, analytics, reservationsRepo, keyRepo, logger), "Cannot return null from a non-@Nullable @Provides method");
    }
}
