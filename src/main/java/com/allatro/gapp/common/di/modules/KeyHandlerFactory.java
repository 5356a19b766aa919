/*
 * Supplies KeyFragmentPresenter for dependency injection. get() resolves six provider values in
 * argument order, and provideKeyHandler forwards them to the module, rejecting a null result with
 * a NullPointerException.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.opendoor.MultipleKiltsOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import com.allatro.gapp.ui.key.KeyFragmentPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces KeyFragmentPresenter as KeyFactory2 does, but takes a MultipleKiltsOpenDoorCommand and calls
 * provideMultipleKiltsKeyFragmentPresenter.
 */
public final class KeyHandlerFactory implements Factory<KeyFragmentPresenter> {
    private PresenterModule module;
    private Provider<MultipleKiltsOpenDoorCommand> commandProvider;
    private Provider<Analytics> sessionProvider;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<KeyRepo> keyProvider;
    private Provider<Logger> loggerProvider;
    /**
     * Both Logger providers have the same type, so only their position keeps them apart:
     * loggerProvider becomes logger and secondLoggerProvider becomes logger1.
     */
    private Provider<Logger> secondLoggerProvider;

    /**
     * Each call resolves every provider again; whether the presenter shares the command, repos or
     * loggers with others depends on those providers' scopes.
     */
    @Override
    public KeyFragmentPresenter get() {
        return provideKeyHandler(module, commandProvider.get(), sessionProvider.get(), queryProvider.get(), keyProvider.get(), loggerProvider.get(), secondLoggerProvider.get());
    }

    public static KeyFragmentPresenter provideKeyHandler(PresenterModule module, MultipleKiltsOpenDoorCommand command, Analytics analytics, ReservationsRepo reservationsRepo, KeyRepo keyRepo, Logger logger, Logger logger1) {
        return Preconditions.checkNotNull(module.provideMultipleKiltsKeyFragmentPresenter(command, analytics, reservationsRepo, keyRepo, logger, logger1), "Cannot return null from a non-@Nullable @Provides method");
    }
}
