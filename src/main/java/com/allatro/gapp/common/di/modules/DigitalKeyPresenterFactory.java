/*
 * Has the same inputs and result type as DigitalKeyPresenterAltFactory. An open-door command,
 * analytics, reservations, keys and a logger are resolved from their providers on every get().
 * They pass through the static provideDigitalKeyPresenter to PresenterModule, which throws
 * NullPointerException on a null result.
 */
package com.allatro.gapp.common.di.modules;

import com.allatro.android.logger.Logger;
import com.allatro.gapp.analytics.Analytics;
import com.allatro.gapp.repo.ReservationsRepo;
import com.allatro.gapp.repo.command.opendoor.DigitalKeyOpenDoorCommand;
import com.allatro.gapp.repo.key.KeyRepo;
import com.allatro.gapp.ui.key.digitalkey.DigitalKeyFragmentPresenter;
import javax.inject.Provider;

public final class DigitalKeyPresenterFactory implements dagger.internal.Factory {
    private PresenterModule uiModule;
    /**
     * Both open-door factories in this package produce this type, so the binding, not this class,
     * picks the command.
     */
    private Provider<DigitalKeyOpenDoorCommand> digitalKeyOpenDoorCommand;
    private Provider<Analytics> analytics;
    private Provider<ReservationsRepo> reservationsRepo;
    private Provider<KeyRepo> keyRepo;
    private Provider<Logger> logger;

    public DigitalKeyFragmentPresenter get() {
        return provideDigitalKeyPresenter(uiModule, digitalKeyOpenDoorCommand.get(), analytics.get(),
                reservationsRepo.get(), keyRepo.get(), logger.get());
    }

    public static DigitalKeyFragmentPresenter provideDigitalKeyPresenter(PresenterModule uiModule,
            DigitalKeyOpenDoorCommand digitalKeyOpenDoorCommand, Analytics analytics,
            ReservationsRepo reservationsRepo, com.allatro.gapp.repo.key.KeyRepo keyRepo, Logger logger) {
        // Calls a different PresenterModule presenter method from the one the Alt factory calls,
        // with the arguments in the same order.
        return dagger.internal.Preconditions.checkNotNull(
                uiModule.provideAssaAbloyKeyFragmentPresenter(digitalKeyOpenDoorCommand, analytics,
                        reservationsRepo, keyRepo, logger),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
