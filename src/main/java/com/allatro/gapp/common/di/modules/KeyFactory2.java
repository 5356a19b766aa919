/*
 * Supplies a KeyFragmentPresenter built by provideKiltKeyFragmentPresenter from a
 * KiltOpenDoorCommand, Analytics, ReservationsRepo, KeyRepo and two Logger instances. Each of
 * these is resolved from its provider on every get().
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.opendoor.KiltOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import com.allatro.gapp.ui.key.KeyFragmentPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class KeyFactory2 implements Factory<KeyFragmentPresenter> {
    private PresenterModule module;
    private Provider<KiltOpenDoorCommand> commandProvider;
    private Provider<Analytics> sessionProvider;
    private Provider<ReservationsRepo> queryProvider;
    private Provider<KeyRepo> keyProvider;
    private Provider<Logger> loggerProvider;
    /**
     * Two providers share the Logger type, so the compiler cannot catch swapping them:
     * loggerProvider fills the logger argument and secondLoggerProvider fills logger1.
     */
    private Provider<Logger> secondLoggerProvider;

    @Override
    public KeyFragmentPresenter get() {
        return provideKey(module, commandProvider.get(), sessionProvider.get(), queryProvider.get(), keyProvider.get(), loggerProvider.get(), secondLoggerProvider.get());
    }

    public static KeyFragmentPresenter provideKey(PresenterModule module, KiltOpenDoorCommand keyDeviceCommand, Analytics analytics, ReservationsRepo reservationsRepo, KeyRepo keyRepo, Logger logger, Logger logger1) {
        // A null from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideKiltKeyFragmentPresenter(keyDeviceCommand, analytics, reservationsRepo, keyRepo, logger, logger1), "Cannot return null from a non-@Nullable @Provides method");
    }
}
